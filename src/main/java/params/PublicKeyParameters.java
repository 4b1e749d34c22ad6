package params;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

/**
 * A raw public key with the id of its algorithm (see AlgorithmNames).
 */
public class PublicKeyParameters extends AsymmetricKeyParameter {
    private final int algorithmId;
    private final byte[] keyBytes;

    public PublicKeyParameters(int algorithmId, byte[] keyBytes) {
        super(false);
        this.algorithmId = algorithmId;
        this.keyBytes = keyBytes.clone();
    }

    public int getAlgorithmId() {
        return algorithmId;
    }

    public byte[] getKeyBytes() {
        return keyBytes.clone();
    }
}

package params;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

/**
 * A raw private key with the id of its algorithm (see AlgorithmNames).
 */
public class PrivateKeyParameters extends AsymmetricKeyParameter {
    private final int algorithmId;
    private final byte[] keyBytes;

    public PrivateKeyParameters(int algorithmId, byte[] keyBytes) {
        super(true);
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

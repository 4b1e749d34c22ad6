package factory;

import java.io.IOException;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

import params.AlgorithmNames;
import params.PublicKeyParameters;
import x509.PublicKeyInfo;

/**
 * Reads the raw public key out of an X.509 info. An unknown algorithm is an IOException.
 */
public final class PublicKeyFactory {
    private PublicKeyFactory() {
    }

    public static AsymmetricKeyParameter createKey(PublicKeyInfo keyInfo) throws IOException {
        SubjectPublicKeyInfo info = keyInfo.toASN1Structure();
        int algorithmId = AlgorithmNames.getId(info.getAlgorithm().getAlgorithm());
        return new PublicKeyParameters(algorithmId, info.getPublicKeyData().getOctets());
    }
}

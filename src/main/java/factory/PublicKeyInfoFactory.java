package factory;

import java.io.IOException;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import params.AlgorithmNames;
import params.PublicKeyParameters;
import x509.PublicKeyInfo;

/**
 * Builds the X.509 info of a raw public key.
 */
public final class PublicKeyInfoFactory {
    private PublicKeyInfoFactory() {
    }

    public static PublicKeyInfo createPublicKeyInfo(PublicKeyParameters keyParams) throws IOException {
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(AlgorithmNames.getOid(keyParams.getAlgorithmId()));
        return new PublicKeyInfo(new SubjectPublicKeyInfo(algorithm, keyParams.getKeyBytes()));
    }
}

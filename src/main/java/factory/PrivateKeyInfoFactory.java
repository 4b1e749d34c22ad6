package factory;

import encoding.AttributeSet;

import java.io.IOException;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import params.AlgorithmNames;
import params.PrivateKeyParameters;
import pkcs.PrivateKeyInfo;

/**
 * Builds the PKCS#8 info of a raw private key, with the given attributes (null for none).
 */
public final class PrivateKeyInfoFactory {
    private PrivateKeyInfoFactory() {
    }

    public static PrivateKeyInfo createPrivateKeyInfo(PrivateKeyParameters keyParams, AttributeSet attributes)
            throws IOException {
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(AlgorithmNames.getOid(keyParams.getAlgorithmId()));
        return new PrivateKeyInfo(new org.bouncycastle.asn1.pkcs.PrivateKeyInfo(algorithm,
                new DEROctetString(keyParams.getKeyBytes()), attributes == null ? null : attributes.toASN1Set()));
    }
}

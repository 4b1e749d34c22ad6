package factory;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

import params.AlgorithmNames;
import params.PrivateKeyParameters;
import pkcs.PrivateKeyInfo;

/**
 * Reads the raw private key out of a PKCS#8 info. An unknown algorithm is an IOException.
 */
public final class PrivateKeyFactory {
    private PrivateKeyFactory() {
    }

    public static AsymmetricKeyParameter createKey(PrivateKeyInfo keyInfo) throws IOException {
        org.bouncycastle.asn1.pkcs.PrivateKeyInfo info = keyInfo.toASN1Structure();
        int algorithmId = AlgorithmNames.getId(info.getPrivateKeyAlgorithm().getAlgorithm());
        // RFC 8410: the private key octets hold the raw key as an OCTET STRING of its own.
        byte[] keyBytes = ASN1OctetString.getInstance(info.parsePrivateKey()).getOctets();
        return new PrivateKeyParameters(algorithmId, keyBytes);
    }
}

package x509;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * An X.509 SubjectPublicKeyInfo: algorithm identifier and public key bits.
 */
public class PublicKeyInfo {
    private final SubjectPublicKeyInfo info;

    public PublicKeyInfo(SubjectPublicKeyInfo info) {
        this.info = info;
    }

    /** Parses a DER-encoded SubjectPublicKeyInfo. */
    public PublicKeyInfo(byte[] encoded) throws IOException {
        this(parse(encoded));
    }

    private static SubjectPublicKeyInfo parse(byte[] encoded) throws IOException {
        try {
            return SubjectPublicKeyInfo.getInstance(encoded);
        } catch (IllegalArgumentException e) {
            throw new IOException("Not a SubjectPublicKeyInfo: " + e.getMessage(), e);
        }
    }

    public SubjectPublicKeyInfo toASN1Structure() {
        return info;
    }

    public byte[] getEncoded() throws IOException {
        return info.getEncoded(ASN1Encoding.DER);
    }
}

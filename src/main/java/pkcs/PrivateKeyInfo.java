package pkcs;

import encoding.AttributeSet;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Set;

/**
 * A PKCS#8 PrivateKeyInfo: version, algorithm identifier, private key octets and optional
 * attributes.
 */
public class PrivateKeyInfo {
    private final org.bouncycastle.asn1.pkcs.PrivateKeyInfo info;

    public PrivateKeyInfo(org.bouncycastle.asn1.pkcs.PrivateKeyInfo info) {
        this.info = info;
    }

    /** Parses a DER-encoded PrivateKeyInfo. */
    public PrivateKeyInfo(byte[] encoded) throws IOException {
        this(parse(encoded));
    }

    private static org.bouncycastle.asn1.pkcs.PrivateKeyInfo parse(byte[] encoded) throws IOException {
        try {
            return org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(encoded);
        } catch (IllegalArgumentException e) {
            throw new IOException("Not a PrivateKeyInfo: " + e.getMessage(), e);
        }
    }

    /** The attributes, or null when the info has none. */
    public AttributeSet getAttributes() {
        ASN1Set attributes = info.getAttributes();
        return attributes == null ? null : new AttributeSet(attributes);
    }

    public org.bouncycastle.asn1.pkcs.PrivateKeyInfo toASN1Structure() {
        return info;
    }

    public byte[] getEncoded() throws IOException {
        return info.getEncoded(ASN1Encoding.DER);
    }
}

package encoding;

import org.bouncycastle.asn1.ASN1Set;

/**
 * The attributes of a PKCS#8 private key: the optional [0] SET OF Attribute.
 */
public final class AttributeSet {
    private final ASN1Set attributes;

    public AttributeSet(ASN1Set attributes) {
        this.attributes = attributes;
    }

    public ASN1Set toASN1Set() {
        return attributes;
    }
}

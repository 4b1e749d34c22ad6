package params;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * The raw-key algorithms of RFC 8410 that the keys support. An algorithm's id is the last arc of
 * its object identifier, 1.3.101.id.
 */
public final class AlgorithmNames {
    public static final int ED25519 = 112;
    public static final int ED448 = 113;

    private static final ASN1ObjectIdentifier THAWTE = new ASN1ObjectIdentifier("1.3.101");

    private AlgorithmNames() {
    }

    /** The algorithm's name; an unknown id is an IllegalArgumentException. */
    public static String getName(int algorithmId) {
        switch (algorithmId) {
            case ED25519:
                return "Ed25519";
            case ED448:
                return "Ed448";
            default:
                throw new IllegalArgumentException("Unknown algorithm id: " + algorithmId);
        }
    }

    public static ASN1ObjectIdentifier getOid(int algorithmId) throws IOException {
        if (algorithmId != ED25519 && algorithmId != ED448) {
            throw new IOException("Unknown algorithm id: " + algorithmId);
        }
        return THAWTE.branch(Integer.toString(algorithmId));
    }

    public static int getId(ASN1ObjectIdentifier oid) throws IOException {
        for (int algorithmId : new int[] {ED25519, ED448}) {
            if (getOid(algorithmId).equals(oid)) {
                return algorithmId;
            }
        }
        throw new IOException("Unknown algorithm: " + oid);
    }
}

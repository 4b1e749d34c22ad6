/*
 * Wraps a qTESLA public key behind the JCA PublicKey interface, holding only the Bouncy Castle key
 * parameters. The constructor and readObject both rebuild the parameters through load from a
 * SubjectPublicKeyInfo. writeObject emits the X.509 bytes from getEncoded, so a serialized copy is
 * just that encoding. equals and hashCode use the security category and public data, and
 * getAlgorithm maps the category to its name.
 */
package app.crypto.keys;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.PublicKey;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.pqc.crypto.qtesla.QTESLAPublicKeyParameters;
import org.bouncycastle.pqc.crypto.qtesla.QTESLASecurityCategory;
import org.bouncycastle.pqc.crypto.util.PublicKeyFactory;
import org.bouncycastle.pqc.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.util.Arrays;

/**
 * Public key kept as parsed parameters. The field is transient: serialization writes the X.509
 * encoding instead and parses it back.
 */
public class SerializablePublicKey implements PublicKey {
    private transient QTESLAPublicKeyParameters keyParams;

    public SerializablePublicKey(SubjectPublicKeyInfo pk) throws IOException {
        load(pk);
    }

    private void load(SubjectPublicKeyInfo keyInfo) throws IOException {
        // The cast throws ClassCastException if the info describes a key that is not qTESLA, since
        // the factory returns other parameter types for those.
        this.keyParams = (QTESLAPublicKeyParameters) PublicKeyFactory.createKey(keyInfo);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads nothing for the transient field. It is required before the custom data, which is
        // the encoded byte array written by writeObject.
        in.defaultReadObject();
        load(SubjectPublicKeyInfo.getInstance(in.readObject()));
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Must stay in step with readObject: default fields first, then one object holding the
        // X.509 encoding.
        out.writeObject(getEncoded());
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;

        if (other instanceof SerializablePublicKey) {
            SerializablePublicKey otherKey = (SerializablePublicKey) other;

            // Keys are equal only when both the security category and the public data match.
            if (keyParams.getSecurityCategory() == otherKey.keyParams.getSecurityCategory() &&
                Arrays.areEqual(keyParams.getPublicData(), otherKey.keyParams.getPublicData())) {
                return true;
            }

            return false;
        }

        return false;
    }

    @Override
    public final String getAlgorithm() {
        return QTESLASecurityCategory.getName(keyParams.getSecurityCategory());
    }

    @Override
    public byte[] getEncoded() {
        try {
            // Encodes from the parameters on every call. No cached byte array exists to fall out
            // of sync.
            return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(keyParams).getEncoded();
        } catch (IOException e) {
            // getEncoded cannot declare IOException, so a failure to encode is reported as null.
            return null;
        }
    }

    @Override
    public String getFormat() {
        return "X.509";
    }

    @Override
    public int hashCode() {
        // Uses the same two values as equals. For example, category 3 with a public data hash of
        // 100 gives 3 + 3700 = 3703, and overflow wraps.
        return keyParams.getSecurityCategory() + (Arrays.hashCode(keyParams.getPublicData()) * 37);
    }
}

/*
 * Wraps a qTESLA private key behind the JCA PrivateKey interface, holding Bouncy Castle key
 * parameters and the PKCS#8 attribute set. The constructor and readObject both go through load,
 * which keeps the attributes and turns the PrivateKeyInfo into parameters. writeObject sends the
 * PKCS#8 bytes from getEncoded, and readObject parses those same bytes back. equals and hashCode
 * look only at the security category and the secret, and getAlgorithm maps the category to its
 * name.
 */
package app.crypto.keys;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.PrivateKey;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.pqc.crypto.qtesla.QTESLAPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.qtesla.QTESLASecurityCategory;
import org.bouncycastle.pqc.crypto.util.PrivateKeyFactory;
import org.bouncycastle.pqc.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.util.Arrays;

/**
 * Private key kept as parsed parameters plus its PKCS#8 attributes. Both fields are transient:
 * serialization writes the PKCS#8 encoding instead and parses it back.
 */
public class SerializablePrivateKey implements PrivateKey {
    private transient ASN1Set attributes;
    private transient QTESLAPrivateKeyParameters keyParams;

    public SerializablePrivateKey(PrivateKeyInfo keyInfo) throws IOException {
        load(keyInfo);
    }

    private void load(PrivateKeyInfo keyInfo) throws IOException {
        this.attributes = keyInfo.getAttributes();
        // The cast throws ClassCastException when the PrivateKeyInfo holds another algorithm's
        // key, because the factory then returns other parameter types.
        this.keyParams = (QTESLAPrivateKeyParameters) PrivateKeyFactory.createKey(keyInfo);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The serialization protocol needs defaultReadObject to run first, but it restores nothing
        // here because both fields are transient. Both fields are rebuilt from the byte array that
        // follows in the stream.
        in.defaultReadObject();
        load(PrivateKeyInfo.getInstance(in.readObject()));
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Follows the default fields in the order readObject expects: default data first, then the
        // encoded key.
        out.writeObject(getEncoded());
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;

        if (other instanceof SerializablePrivateKey) {
            SerializablePrivateKey otherKey = (SerializablePrivateKey) other;

            // Equality uses only the security category and the secret. Attributes are ignored,
            // matching hashCode.
            if (keyParams.getSecurityCategory() == otherKey.keyParams.getSecurityCategory() &&
                Arrays.areEqual(keyParams.getSecret(), otherKey.keyParams.getSecret())) {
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
            // Builds the PrivateKeyInfo from the parameters on each call, so the encoding carries
            // the attributes the key was loaded with.
            return PrivateKeyInfoFactory.createPrivateKeyInfo(this.keyParams, this.attributes).getEncoded();
        } catch (IOException e) {
            // The Key interface lets getEncoded throw no checked exception, so an encoding failure
            // comes back as null.
            return null;
        }
    }

    @Override
    public String getFormat() { return "PKCS#8"; }

    @Override
    public int hashCode() {
        // Attributes are left out to match equals. For example, category 2 with a secret hash of
        // 10 gives 2 + 370 = 372, and any int overflow wraps silently.
        return keyParams.getSecurityCategory() + (Arrays.hashCode(keyParams.getSecret()) * 37);
    }
}

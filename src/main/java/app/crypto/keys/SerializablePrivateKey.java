package app.crypto.keys;

import encoding.AttributeSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.PrivateKey;

import util.ArrayHasher;

/**
 * Private key kept as parsed parameters plus its PKCS#8 attributes. Both fields are transient:
 * serialization writes the PKCS#8 encoding instead and parses it back.
 */
public class SerializablePrivateKey implements PrivateKey {
    private transient AttributeSet attributes;
    private transient params.PrivateKeyParameters keyParams;

    public SerializablePrivateKey(pkcs.PrivateKeyInfo keyInfo) throws IOException {
        load(keyInfo);
    }

    /**
     * The attributes are kept so getEncoded can write them back. The cast throws
     * ClassCastException if the factory returns parameters of another type.
     */
    private void load(pkcs.PrivateKeyInfo keyInfo) throws IOException {
        this.attributes = keyInfo.getAttributes();
        params.PrivateKeyParameters loaded = (params.PrivateKeyParameters) factory.PrivateKeyFactory.createKey(keyInfo);
        this.keyParams = loaded;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        load(new pkcs.PrivateKeyInfo((byte[]) in.readObject()));
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(getEncoded());
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;

        if (other instanceof SerializablePrivateKey) {
            SerializablePrivateKey k2 = (SerializablePrivateKey) other;

            // Equality uses only the algorithm id and the key bytes. Attributes are ignored,
            // matching hashCode.
            if (keyParams.getAlgorithmId() == k2.keyParams.getAlgorithmId() &&
                ArrayHasher.areEqual(keyParams.getKeyBytes(), k2.keyParams.getKeyBytes())) {
                return true;
            }

            return false;
        }

        return false;
    }

    @Override
    public final String getAlgorithm() {
        return params.AlgorithmNames.getName(keyParams.getAlgorithmId());
    }

    /**
     * Re-encodes the key on every call. An IOException gives null rather than an exception.
     */
    @Override
    public byte[] getEncoded() {
        try {
            return factory.PrivateKeyInfoFactory.createPrivateKeyInfo(this.keyParams, this.attributes).getEncoded();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getFormat() { return "PKCS#8"; }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal keys hash alike.
        return keyParams.getAlgorithmId() + (ArrayHasher.hash(keyParams.getKeyBytes()) * 37);
    }
}

package app.crypto.keys;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.PublicKey;

import x509.PublicKeyInfo;

import factory.PublicKeyInfoFactory;

import util.ArrayHasher;

/**
 * Public key kept as parsed parameters. The field is transient: serialization writes the X.509
 * encoding instead and parses it back.
 */
public class SerializablePublicKey implements PublicKey {
    private transient params.PublicKeyParameters keyParams;

    public SerializablePublicKey(PublicKeyInfo pk) throws IOException {
        load(pk);
    }

    private void load(PublicKeyInfo keyInfo) throws IOException {
        this.keyParams = (params.PublicKeyParameters) factory.PublicKeyFactory.createKey(keyInfo);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        load(new PublicKeyInfo((byte[]) in.readObject()));
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(getEncoded());
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;

        if (other instanceof SerializablePublicKey) {
            SerializablePublicKey k2 = (SerializablePublicKey) other;

            // Keys are equal only when both the algorithm id and the key bytes match.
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
     * Builds a fresh X.509 encoding on every call. Returns null if encoding throws IOException.
     */
    @Override
    public byte[] getEncoded() {
        try {
            return PublicKeyInfoFactory.createPublicKeyInfo(keyParams).getEncoded();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getFormat() {
        return "X.509";
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal keys give equal hashes.
        return keyParams.getAlgorithmId() + (ArrayHasher.hash(keyParams.getKeyBytes()) * 37);
    }
}

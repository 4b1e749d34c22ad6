/*
 * Tests SerializablePrivateKey and SerializablePublicKey wrapped around qTESLA key pairs from
 * Bouncy Castle. The keys must encode back to exactly the PrivateKeyInfo or SubjectPublicKeyInfo
 * bytes they were built from, name the algorithm after the security category, keep any private-key
 * attributes, come back equal after Java serialization, and compare equal by content. The three
 * helpers generate a pair and wrap its halves, so each test builds several independent wrapper
 * instances from one pair.
 */
package app.crypto.keys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.pqc.crypto.qtesla.QTESLAKeyGenerationParameters;
import org.bouncycastle.pqc.crypto.qtesla.QTESLAKeyPairGenerator;
import org.bouncycastle.pqc.crypto.qtesla.QTESLASecurityCategory;
import org.bouncycastle.pqc.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.pqc.crypto.util.SubjectPublicKeyInfoFactory;
import org.junit.Test;

public class KeysTest {

    /**
     * Each call seeds a new SecureRandom, so two calls give different pairs; the inequality
     * assertions below depend on that.
     */
    private static AsymmetricCipherKeyPair keyPair(int securityCategory) {
        QTESLAKeyPairGenerator generator = new QTESLAKeyPairGenerator();
        generator.init(new QTESLAKeyGenerationParameters(securityCategory, new SecureRandom()));
        return generator.generateKeyPair();
    }

    private static SerializablePrivateKey privateKey(AsymmetricCipherKeyPair pair) throws Exception {
        // Wraps the PKCS#8 info that Bouncy Castle builds from the private key.
        return new SerializablePrivateKey(PrivateKeyInfoFactory.createPrivateKeyInfo(pair.getPrivate()));
    }

    private static SerializablePublicKey publicKey(AsymmetricCipherKeyPair pair) throws Exception {
        return new SerializablePublicKey(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(pair.getPublic()));
    }

    @Test
    public void keysReEncodeToTheirInfosAndNameTheirAlgorithm() throws Exception {
        AsymmetricCipherKeyPair pair = keyPair(QTESLASecurityCategory.PROVABLY_SECURE_III);

        // The wrapper's getEncoded must equal the info's own encoding byte for byte, for both
        // halves of the pair.
        assertArrayEquals(PrivateKeyInfoFactory.createPrivateKeyInfo(pair.getPrivate()).getEncoded(), privateKey(pair).getEncoded());
        assertArrayEquals(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(pair.getPublic()).getEncoded(), publicKey(pair).getEncoded());
        // The name follows the category: PROVABLY_SECURE_III gives "qTESLA-p-III", while
        // PROVABLY_SECURE_I below gives "qTESLA-p-I".
        assertEquals("qTESLA-p-III", privateKey(pair).getAlgorithm());
        assertEquals("qTESLA-p-III", publicKey(pair).getAlgorithm());
    }

    @Test
    public void attributesSurviveThePrivateKeysReEncoding() throws Exception {
        // A set holding one attribute with a UTF-8 string value, so the private key info carries
        // attributes.
        DERSet attributes = new DERSet(new Attribute(new ASN1ObjectIdentifier("1.2.840.113549.1.9.20"),
                new DERSet(new DERUTF8String("certificado"))));
        PrivateKeyInfo info = PrivateKeyInfoFactory.createPrivateKeyInfo(keyPair(QTESLASecurityCategory.PROVABLY_SECURE_I).getPrivate(), attributes);

        // Equal encodings show the wrapper keeps the attributes instead of rebuilding the info
        // from the bare key.
        assertArrayEquals(info.getEncoded(), new SerializablePrivateKey(info).getEncoded());
    }

    /**
     * Writes the object to an in-memory stream and reads a new object back from those bytes.
     */
    private static Object serializedAndRead(Object key) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try-with-resources closes and flushes the stream before its bytes are read.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(key);
        }
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void keysSurviveSerialization() throws Exception {
        AsymmetricCipherKeyPair pair = keyPair(QTESLASecurityCategory.PROVABLY_SECURE_I);

        // A fresh wrapper is compared with the round-tripped copy, so this tests equals across
        // serialization, not identity.
        assertEquals(privateKey(pair), serializedAndRead(privateKey(pair)));
        assertEquals(publicKey(pair), serializedAndRead(publicKey(pair)));
        // The algorithm name must also be recomputed or kept after deserialization.
        assertEquals("qTESLA-p-I", ((SerializablePublicKey) serializedAndRead(publicKey(pair))).getAlgorithm());
    }

    @Test
    public void keysAreEqualByAlgorithmAndKeyBytes() throws Exception {
        AsymmetricCipherKeyPair pair = keyPair(QTESLASecurityCategory.PROVABLY_SECURE_I);
        SerializablePrivateKey key = privateKey(pair);

        // Two wrappers built separately from one pair must be equal and hash the same, because
        // equality is by algorithm and key bytes.
        assertEquals(key, privateKey(pair));
        assertEquals(key.hashCode(), privateKey(pair).hashCode());
        // A second generated pair has different key bytes, so its wrappers differ even with the
        // same category.
        assertNotEquals(key, privateKey(keyPair(QTESLASecurityCategory.PROVABLY_SECURE_I)));
        assertNotEquals(publicKey(pair), publicKey(keyPair(QTESLASecurityCategory.PROVABLY_SECURE_I)));
    }
}

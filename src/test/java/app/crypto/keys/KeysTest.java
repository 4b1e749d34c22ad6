package app.crypto.keys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.junit.Test;

import pkcs.PrivateKeyInfo;
import x509.PublicKeyInfo;

public class KeysTest {

    private static PrivateKeyInfo privateInfo(String oid, byte[] rawKey, DERSet attributes) throws IOException {
        return new PrivateKeyInfo(new org.bouncycastle.asn1.pkcs.PrivateKeyInfo(
                new AlgorithmIdentifier(new ASN1ObjectIdentifier(oid)), new DEROctetString(rawKey), attributes));
    }

    @Test
    public void keysReEncodeToWhatTheJdkReadsBack() throws Exception {
        for (String algorithm : new String[] {"Ed25519", "Ed448"}) {
            KeyPair pair = KeyPairGenerator.getInstance(algorithm).generateKeyPair();
            KeyFactory jdk = KeyFactory.getInstance(algorithm);

            SerializablePrivateKey privateKey = new SerializablePrivateKey(new PrivateKeyInfo(pair.getPrivate().getEncoded()));
            SerializablePublicKey publicKey = new SerializablePublicKey(new PublicKeyInfo(pair.getPublic().getEncoded()));

            assertEquals(pair.getPrivate(), jdk.generatePrivate(new PKCS8EncodedKeySpec(privateKey.getEncoded())));
            assertEquals(pair.getPublic(), jdk.generatePublic(new X509EncodedKeySpec(publicKey.getEncoded())));
            assertEquals(algorithm, privateKey.getAlgorithm());
            assertEquals(algorithm, publicKey.getAlgorithm());
        }
    }

    @Test
    public void attributesSurviveThePrivateKeysReEncoding() throws Exception {
        DERSet attributes = new DERSet(new Attribute(new ASN1ObjectIdentifier("1.2.840.113549.1.9.20"),
                new DERSet(new DERUTF8String("certificado"))));
        PrivateKeyInfo info = privateInfo("1.3.101.112", new byte[32], attributes);

        assertArrayEquals(info.toASN1Structure().getEncoded(ASN1Encoding.DER), new SerializablePrivateKey(info).getEncoded());
    }

    private static Object serializedAndRead(Object key) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(key);
        }
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void keysSurviveSerialization() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("Ed448").generateKeyPair();
        SerializablePrivateKey privateKey = new SerializablePrivateKey(new PrivateKeyInfo(pair.getPrivate().getEncoded()));
        SerializablePublicKey publicKey = new SerializablePublicKey(new PublicKeyInfo(pair.getPublic().getEncoded()));

        assertEquals(privateKey, serializedAndRead(privateKey));
        assertEquals(publicKey, serializedAndRead(publicKey));
        assertEquals("Ed448", ((SerializablePublicKey) serializedAndRead(publicKey)).getAlgorithm());
    }

    @Test
    public void keysAreEqualByAlgorithmAndKeyBytes() throws Exception {
        byte[] raw = new byte[32];
        raw[0] = 1;
        SerializablePrivateKey key = new SerializablePrivateKey(privateInfo("1.3.101.112", raw, null));
        SerializablePrivateKey same = new SerializablePrivateKey(privateInfo("1.3.101.112", raw.clone(), null));
        SerializablePrivateKey otherAlgorithm = new SerializablePrivateKey(privateInfo("1.3.101.113", raw, null));
        SerializablePrivateKey otherKey = new SerializablePrivateKey(privateInfo("1.3.101.112", new byte[32], null));

        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        assertNotEquals(key, otherAlgorithm);
        assertNotEquals(key, otherKey);
    }

    @Test
    public void anUnknownAlgorithmFailsTheConstructor() throws Exception {
        KeyPair rsa = KeyPairGenerator.getInstance("RSA").generateKeyPair();

        assertThrows(IOException.class, () -> new SerializablePrivateKey(new PrivateKeyInfo(rsa.getPrivate().getEncoded())));
        assertThrows(IOException.class, () -> new SerializablePublicKey(new PublicKeyInfo(rsa.getPublic().getEncoded())));
    }
}

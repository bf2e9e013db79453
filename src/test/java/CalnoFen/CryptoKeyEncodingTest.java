package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.security.*;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CryptoKeyEncodingTest
{
	@Test
	void ed25519KeyEncodingsAreReadByJdk() throws Exception
	{
		KeyPair kp = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
		byte[] jdkPub = kp.getPublic().getEncoded();
		byte[] jdkPriv = kp.getPrivate().getEncoded();
		byte[] rawPub = Arrays.copyOfRange(jdkPub, jdkPub.length - 32, jdkPub.length);
		byte[] rawPriv = Arrays.copyOfRange(jdkPriv, jdkPriv.length - 32, jdkPriv.length);

		EdDsaPublicKey pub = new EdDsaPublicKey(rawPub, new EdDsaAlgorithmSpec(3));
		assertArrayEquals(jdkPub, pub.getEncoded());
		assertArrayEquals(jdkPub, new EdDsaPublicKey2(rawPub, new EdDsaAlgorithmSpec(5)).getEncoded());

		// version 0 (no public key) is what the JDK writes itself
		assertArrayEquals(jdkPriv, new EdDsaPrivateKey(rawPriv, null, "k", new EdDsaAlgorithmSpec(3)).getEncoded());
		// version 1 with the public key: the JDK reads it and signs with it
		byte[] v1 = new EdDsaPrivateKey(rawPriv, rawPub, "k", new EdDsaAlgorithmSpec(3)).getEncoded();
		PrivateKey back = KeyFactory.getInstance("Ed25519").generatePrivate(new PKCS8EncodedKeySpec(v1));
		Signature s = Signature.getInstance("Ed25519");
		s.initSign(back);
		s.update(new byte[] { 1, 2, 3 });
		byte[] sig = s.sign();
		s.initVerify(kp.getPublic());
		s.update(new byte[] { 1, 2, 3 });
		assertTrue(s.verify(sig));
		assertThrows(CryptoException.class, () -> new EdDsaAlgorithmSpec(7));
	}

	@Test
	void dsaKeyDataDerivesPublicValueLikeJdk() throws Exception
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("DSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		DSAPrivateKey x = (DSAPrivateKey)kp.getPrivate();
		DsaKeyData d = new DsaKeyData();
		d.prime = x.getParams().getP();
		d.subprime = x.getParams().getQ();
		d.generator = x.getParams().getG();
		d.privateValue = x.getX();
		d.generateKeys(null);
		assertEquals(((DSAPublicKey)kp.getPublic()).getY(), d.publicValue);
		assertEquals(kp.getPublic(), d.publicKey);
		assertEquals(2048, d.getKeySize());
		DsaKeyData empty = new DsaKeyData();
		assertThrows(EdiParseException.class, () -> empty.generateKeys(null));
	}
}

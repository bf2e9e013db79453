package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import org.junit.jupiter.api.Test;

class CryptoSignatureTest
{
	@Test
	void rsaSignVerifyAndEncryptAgreeWithJdk() throws Exception
	{
		RsaCryptoProvider rsa = new RsaCryptoProvider();
		KeyInfo keys = rsa.generateKeys(2048);
		byte[] data = "message to sign".getBytes("UTF-8");

		// PKCS#1 v1.5: deterministic, so the JDK gives the same bytes
		Signature jdk = Signature.getInstance("SHA256withRSA");
		jdk.initSign(keys.privateKey);
		jdk.update(data);
		byte[] expected = jdk.sign();
		assertArrayEquals(expected, rsa.encryptBlock(data, "SHA256", false, "", -1, false));
		assertArrayEquals(expected, rsa.encryptBlock(MessageDigest.getInstance("SHA-256").digest(data), "SHA256", false, "", -1, true));
		assertTrue(rsa.verifyBlock(expected, data, "SHA256", false, "", -1, false));
		data[0] ^= 1;
		assertFalse(rsa.verifyBlock(expected, data, "SHA256", false, "", -1, false));
		data[0] ^= 1;

		// PSS: randomized, so check with the JDK verifier
		byte[] pss = rsa.encryptBlock(data, "SHA256", true, "SHA256", 32, false);
		Signature v = Signature.getInstance("RSASSA-PSS");
		v.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
		v.initVerify(keys.publicKey);
		v.update(data);
		assertTrue(v.verify(pss));

		// OAEP encryption decrypted by the JDK
		byte[] enc = rsa.encrypt(data, true, null, "SHA256", "SHA256");
		Cipher c = Cipher.getInstance("RSA/ECB/OAEPPadding");
		c.init(Cipher.DECRYPT_MODE, keys.privateKey, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
		assertArrayEquals(data, c.doFinal(enc));

		// a provider holding only the public key cannot sign
		RsaCryptoProvider pub = new RsaCryptoProvider();
		pub.setKeyInfo(new KeyInfo(keys.publicKey, null));
		assertTrue(pub.verifyBlock(expected, data, "SHA256", false, "", -1, false));
		assertThrows(CipherException.class, () -> pub.encryptBlock(data, "SHA256", false, "", -1, false));
	}
}

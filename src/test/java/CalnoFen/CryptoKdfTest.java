package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.jupiter.api.Test;

class CryptoKdfTest
{
	@Test
	void pbkdf2MatchesJdkSecretKeyFactory() throws Exception
	{
		byte[] salt = "NaCl-salt-1234".getBytes("US-ASCII");
		byte[] derived = KeyDeriver.derivePbkdf(1000, "HMACSHA256", "password", salt, 48, false);
		byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
			.generateSecret(new PBEKeySpec("password".toCharArray(), salt, 1000, 48 * 8)).getEncoded();
		assertArrayEquals(expected, derived);
	}

	@Test
	void pbkdf1SplitsKeyAndIv() throws Exception
	{
		KeyDeriver kd = new KeyDeriver();
		kd.setAlgorithm("SHA1");
		kd.setPassword("secret");
		kd.setSalt(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		byte[] key = new byte[12];
		byte[] iv = new byte[8];
		kd.deriveKeys(5, key, iv, false);
		// PBKDF1 (RFC 8018 5.1): T = SHA1^5(P || S); key and IV are its first 20 bytes
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		md.update("secret".getBytes("US-ASCII"));
		byte[] t = md.digest(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		for (int i = 1; i < 5; i++)
			t = md.digest(t);
		assertArrayEquals(java.util.Arrays.copyOfRange(t, 0, 12), key);
		assertArrayEquals(java.util.Arrays.copyOfRange(t, 12, 20), iv);
	}
}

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

	@Test
	void argon2idMatchesRfc9106Vector() throws Exception
	{
		// RFC 9106 5.3: m=32, t=3, p=4, T=32, P=32x01, S=16x02, K=8x03, X=12x04
		Argon2Hasher a = new Argon2Hasher();
		a.setType(2);
		a.setIterations(3);
		a.setMemory(32);
		a.setParallelism(4);
		a.setTagLength(32);
		a.setPassword(filled(32, 1));
		a.setSecret(filled(8, 3));
		a.setAssociatedData(filled(12, 4));
		assertEquals("0d640df58d78766c08c037a34a8b53c9d01ef0452d75b65eb52520e96b01e659",
			java.util.HexFormat.of().formatHex(a.hash(filled(16, 2), 0, 16)));
	}

	private static byte[] filled(int n, int v)
	{
		byte[] b = new byte[n];
		java.util.Arrays.fill(b, (byte)v);
		return b;
	}
}

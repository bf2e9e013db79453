package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CryptoAeadTest
{
	private static byte[] bytes(int n, int seed)
	{
		byte[] d = new byte[n];
		for (int i = 0; i < n; i++)
			d[i] = (byte)(i * 31 + seed);
		return d;
	}

	@Test
	void aesGcmRecordMatchesJdkAndRejectsBadTag() throws Exception
	{
		byte[] key = bytes(32, 1), iv = bytes(12, 2), aad = bytes(13, 3), plain = bytes(70, 4);
		CipherAlgorithm enc = new CipherAlgorithm();
		enc.initialize("aes-gcm", key, iv, true, 128, 96, "");
		enc.initialize(new byte[0], 16, aad, true);
		byte[] sealed = enc.wrapBlock(plain, 0, plain.length, true);

		Cipher jdk = Cipher.getInstance("AES/GCM/NoPadding");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		jdk.updateAAD(aad);
		assertArrayEquals(jdk.doFinal(plain), sealed);

		CipherAlgorithm dec = new CipherAlgorithm();
		dec.initialize("aes-gcm", key, iv, false, 128, 96, "");
		dec.initialize(new byte[0], 16, aad, false);
		assertArrayEquals(plain, dec.unwrapWithMac(sealed, 0, sealed.length, true));

		sealed[5] ^= 1;
		CipherAlgorithm bad = new CipherAlgorithm();
		bad.initialize("aes-gcm", key, iv, false, 128, 96, "");
		bad.initialize(new byte[0], 16, aad, false);
		assertThrows(AsnException.class, () -> bad.unwrapWithMac(sealed, 0, sealed.length, true));
	}

	@Test
	void aesCbcRecordsWithFeedbackOption() throws Exception
	{
		byte[] key = bytes(16, 5), iv = bytes(16, 6), plain = bytes(48, 7);
		CipherAlgorithm enc = new CipherAlgorithm();
		enc.initialize("aes", key, iv, true, 0, 0, "BlockSize=128");
		byte[] out = enc.unwrapBlock(plain, 0, plain.length, true);
		Cipher jdk = Cipher.getInstance("AES/CBC/NoPadding");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		assertArrayEquals(jdk.doFinal(plain), out);
		assertThrows(CryptoException.class, () -> new CipherAlgorithm().initialize("serpent", key, iv, true, 0, 0, ""));
	}
}

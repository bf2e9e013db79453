package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CryptoBlockModeTest
{
	private static byte[] bytes(int n, int seed)
	{
		byte[] d = new byte[n];
		for (int i = 0; i < n; i++)
			d[i] = (byte)(i * 29 + seed);
		return d;
	}

	private static byte[] jdk(String transform, byte[] key, byte[] iv, byte[] data) throws Exception
	{
		Cipher c = Cipher.getInstance(transform);
		if (transform.contains("ECB"))
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		else
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return c.doFinal(data);
	}

	@Test
	void aesModesMatchJdkCipher() throws Exception
	{
		byte[] iv = bytes(16, 3), plain = bytes(45, 9);
		// {transformation, mode, padding, feedback bits, data length}
		Object[][] cases = {
			{ "AES/CBC/PKCS5Padding", 1, 2, 128, 45 }, { "AES/ECB/NoPadding", 2, 1, 128, 32 },
			{ "AES/OFB/NoPadding", 3, 1, 128, 45 }, { "AES/OFB8/NoPadding", 3, 1, 8, 45 },
			{ "AES/CFB/NoPadding", 4, 1, 128, 45 }, { "AES/CFB8/NoPadding", 4, 1, 8, 45 },
			{ "AES/CTR/NoPadding", 6, 1, 128, 45 } };
		for (int keyLen : new int[] { 16, 24, 32 })
		{
			byte[] key = bytes(keyLen, 1);
			for (Object[] c : cases)
			{
				byte[] data = Arrays.copyOf(plain, (Integer)c[4]);
				BlockCipherDecryptor aes = new BlockCipherDecryptor(key, iv, (Integer)c[1], (Integer)c[2], (Integer)c[3]);
				assertArrayEquals(jdk((String)c[0], key, iv, data), aes.transform(data, 0, data.length), c[0] + "/" + keyLen);
			}
		}
		// CTS (CBC-CS3): CBC over the zero-padded data, last two blocks swapped, result cut to the data length
		byte[] key = bytes(16, 1);
		byte[] cbc = jdk("AES/CBC/NoPadding", key, iv, Arrays.copyOf(plain, 48));
		byte[] expected = new byte[45];
		System.arraycopy(cbc, 0, expected, 0, 16);
		System.arraycopy(cbc, 32, expected, 16, 16);
		System.arraycopy(cbc, 16, expected, 32, 13);
		assertArrayEquals(expected, new BlockCipherDecryptor(key, iv, 5, 1, 128).transform(plain, 0, 45));

		assertThrows(Exception.class, () -> new BlockCipherDecryptor(key, iv, 1, 1, 128).transform(plain, 0, 45));
	}

	@Test
	void blockCipherWrapperEncryptsInPartsForJdkAndDecryptsJdkCiphertext() throws Exception
	{
		byte[] key = bytes(32, 1), iv = bytes(16, 3), plain = bytes(45, 9);
		BlockCipherWrapper aes = new BlockCipherWrapper();
		aes.setKey(key);
		aes.setModeName("CBC");
		aes.setPaddingName("PKCS7");
		aes.transformString("IncludeIV=true");
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(aes.encryptBytes(Arrays.copyOf(plain, 20), false));
		out.write(aes.encryptBytes(Arrays.copyOfRange(plain, 20, 45), true));
		byte[] sent = out.toByteArray();
		Cipher jdk = Cipher.getInstance("AES/CBC/PKCS5Padding");
		jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(sent, 0, 16));
		assertArrayEquals(plain, jdk.doFinal(sent, 16, sent.length - 16));

		aes.transformString("IncludeIV=false");
		aes.setIv(iv);
		byte[] received = jdk("AES/CBC/PKCS5Padding", key, iv, plain);
		out.reset();
		out.write(aes.decryptBytes(Arrays.copyOf(received, 32), false));
		out.write(aes.decryptBytes(Arrays.copyOfRange(received, 32, 48), true));
		assertArrayEquals(plain, out.toByteArray());
	}
}

package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CryptoCipherTest
{
	private static byte[] bytes(int n, int seed)
	{
		byte[] d = new byte[n];
		for (int i = 0; i < n; i++)
			d[i] = (byte)(i * 13 + seed);
		return d;
	}

	private static byte[] run(BufferedCipher c, byte[] in) throws Exception
	{
		// feed in two pieces to exercise update and doFinal
		byte[] first = new byte[40];
		int n = c.update(in, 0, 17, first, 0);
		byte[] last = c.doFinal(in, 17, in.length - 17);
		byte[] out = new byte[n + last.length];
		System.arraycopy(first, 0, out, 0, n);
		System.arraycopy(last, 0, out, n, last.length);
		return out;
	}

	@Test
	void encryptDecryptEachModeMatchesJdkCipher() throws Exception
	{
		// {algorithm, JCE transformation, mode, padding, key bytes, block bytes}
		Object[][] cases = {
			{ "AES", "AES/CBC/PKCS5Padding", 1, 2, 16, 16 },
			{ "AES", "AES/ECB/PKCS5Padding", 2, 2, 32, 16 },
			{ "AES", "AES/OFB128/NoPadding", 3, 1, 24, 16 },
			{ "AES", "AES/CFB128/NoPadding", 4, 1, 16, 16 },
			{ "AES", "AES/CTR/NoPadding", 6, 1, 16, 16 },
			{ "DES", "DES/CBC/PKCS5Padding", 1, 2, 8, 8 },
			{ "3DES", "DESede/CBC/PKCS5Padding", 1, 2, 24, 8 },
			{ "BLOWFISH", "Blowfish/CBC/PKCS5Padding", 1, 2, 16, 8 },
			{ "RC4", "ARCFOUR", 2, 1, 16, 0 } };
		byte[] plain = bytes(53, 5);
		for (Object[] c : cases)
		{
			String name = (String)c[0];
			byte[] key = bytes((Integer)c[4], 1);
			byte[] iv = bytes(Math.max(8, (Integer)c[5]), 9);
			JceSymmetricAlgorithm alg = new JceSymmetricAlgorithm(name, null);
			alg.setKey(key);
			alg.setIv(iv);
			alg.setMode((Integer)c[2]);
			alg.setPadding((Integer)c[3]);

			Cipher jdk = Cipher.getInstance((String)c[1]);
			String jdkAlg = ((String)c[1]).split("/")[0];
			if ((Integer)c[2] == 2)
				jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, jdkAlg));
			else
				jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, jdkAlg), new IvParameterSpec(iv));
			byte[] expected = jdk.doFinal(plain);

			byte[] encrypted = run(alg.createEncryptor(), plain);
			assertArrayEquals(expected, encrypted, (String)c[1]);
			assertArrayEquals(plain, run(alg.createDecryptor(), encrypted), (String)c[1]);
		}
		JceSymmetricAlgorithm aes = new JceSymmetricAlgorithm("AES", null);
		assertThrows(CipherException.class, () -> aes.setKey(new byte[10]));
	}

	@Test
	void tripleDesTwoKeyUsesEdeKeyExpansion() throws Exception
	{
		byte[] k16 = bytes(16, 3);
		byte[] k24 = new byte[24];
		System.arraycopy(k16, 0, k24, 0, 16);
		System.arraycopy(k16, 0, k24, 16, 8);
		byte[] iv = bytes(8, 7);
		JceSymmetricAlgorithm alg = new JceSymmetricAlgorithm("TRIPLEDES", null);
		alg.setKey(k16);
		alg.setIv(iv);
		alg.setPadding(2);
		Cipher jdk = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k24, "DESede"), new IvParameterSpec(iv));
		byte[] plain = bytes(30, 2);
		assertArrayEquals(jdk.doFinal(plain), alg.createEncryptor().doFinal(plain, 0, plain.length));
	}

	@Test
	void rc4AndRc2CiphersMatchJdk() throws Exception
	{
		byte[] key = bytes(16, 11);
		byte[] plain = bytes(100, 4);
		Rc4CipherSpec rc4 = new Rc4CipherSpec();
		rc4.setKey(key);
		Cipher jdk = Cipher.getInstance("ARCFOUR");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
		byte[] encrypted = run(rc4.createEncryptor(), plain);
		assertArrayEquals(jdk.doFinal(plain), encrypted);
		assertArrayEquals(plain, run(rc4.createDecryptor(), encrypted));

		CipherParams rc2 = new CipherParams();
		rc2.setKey(key);
		rc2.setIv(bytes(8, 2));
		rc2.setPadding(2);
		Cipher jdkRc2 = Cipher.getInstance("RC2/CBC/PKCS5Padding");
		jdkRc2.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC2"), new javax.crypto.spec.RC2ParameterSpec(128, bytes(8, 2)));
		byte[] rc2Encrypted = run(rc2.createEncryptor(), plain);
		assertArrayEquals(jdkRc2.doFinal(plain), rc2Encrypted);
		assertArrayEquals(plain, run(rc2.createDecryptor(), rc2Encrypted));
	}

	@Test
	void salsa20MatchesBouncyCastle() throws Exception
	{
		byte[] key = bytes(32, 21), nonce = bytes(8, 22), plain = bytes(150, 23);
		org.bouncycastle.crypto.engines.Salsa20Engine bc = new org.bouncycastle.crypto.engines.Salsa20Engine(12);
		bc.init(true, new org.bouncycastle.crypto.params.ParametersWithIV(new org.bouncycastle.crypto.params.KeyParameter(key), nonce));
		byte[] expected = new byte[plain.length];
		bc.processBytes(plain, 0, plain.length, expected, 0);

		Salsa20Engine salsa = new Salsa20Engine();
		salsa.setRounds(12);
		salsa.setKey(key);
		salsa.setIv(nonce);
		byte[] encrypted = run(salsa.createEncryptor(), plain);
		assertArrayEquals(expected, encrypted);
		assertArrayEquals(plain, run(salsa.createDecryptor(), encrypted));
		assertThrows(CryptoException.class, () -> salsa.setRounds(10));
	}

	@Test
	void rc2SpecEncryptsAndDecryptsAsJdkRc2() throws Exception
	{
		byte[] key = bytes(15, 41), iv = bytes(8, 42), plain = bytes(53, 43);
		Rc2CipherSpec rc2 = new Rc2CipherSpec();
		rc2.setKey(key);
		rc2.setIv(iv);
		// {JCE transformation, mode, padding}
		Object[][] cases = { { "RC2/CBC/PKCS5Padding", 1, 2 }, { "RC2/ECB/PKCS5Padding", 2, 2 }, { "RC2/CFB/NoPadding", 4, 1 } };
		for (Object[] c : cases)
		{
			rc2.setMode((Integer)c[1]);
			rc2.setPadding((Integer)c[2]);
			Cipher jdk = Cipher.getInstance((String)c[0]);
			jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC2"), (Integer)c[1] == 2
				? new javax.crypto.spec.RC2ParameterSpec(key.length * 8) : new javax.crypto.spec.RC2ParameterSpec(key.length * 8, iv));
			byte[] expected = jdk.doFinal(plain);
			byte[] encrypted = run(rc2.createEncryptor(), plain);
			assertArrayEquals(expected, encrypted, (String)c[0]);
			assertArrayEquals(plain, run(rc2.createDecryptor(), encrypted), (String)c[0]);
		}
	}

	@Test
	void rc2SpecGeneratesDefaultKeyOfLegalSize() throws Exception
	{
		Rc2CipherSpec rc2 = new Rc2CipherSpec();
		rc2.generateKey();
		assertEquals(16, rc2.getKey().length);
	}

	/** Encrypts with a Bouncy Castle engine: mode 1 CBC, 2 ECB (both PKCS#7 padded), 3 OFB, 4 CFB (feedback bits). */
	private static byte[] bcEncrypt(org.bouncycastle.crypto.BlockCipher engine, int mode, int bits, byte[] key, byte[] iv, byte[] plain) throws Exception
	{
		org.bouncycastle.crypto.params.KeyParameter k = new org.bouncycastle.crypto.params.KeyParameter(key);
		byte[] out = new byte[plain.length + 64];
		if (mode == 3 || mode == 4)
		{
			org.bouncycastle.crypto.StreamBlockCipher c = mode == 3 ? new org.bouncycastle.crypto.modes.OFBBlockCipher(engine, bits)
				: (org.bouncycastle.crypto.StreamBlockCipher)org.bouncycastle.crypto.modes.CFBBlockCipher.newInstance(engine, bits);
			c.init(true, new org.bouncycastle.crypto.params.ParametersWithIV(k, iv));
			c.processBytes(plain, 0, plain.length, out, 0);
			return java.util.Arrays.copyOf(out, plain.length);
		}
		org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher c = new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(
			mode == 1 ? org.bouncycastle.crypto.modes.CBCBlockCipher.newInstance(engine) : engine);
		c.init(true, mode == 1 ? new org.bouncycastle.crypto.params.ParametersWithIV(k, iv) : k);
		int n = c.processBytes(plain, 0, plain.length, out, 0);
		n += c.doFinal(out, n);
		return java.util.Arrays.copyOf(out, n);
	}

	@Test
	void blowfishAndRijndaelBlockDecryptorsInvertBouncyCastleInEachMode() throws Exception
	{
		byte[] plain = bytes(53, 31);
		byte[] bfKey = bytes(16, 32), bfIv = bytes(8, 33);
		// {mode, padding, feedback bits}
		int[][] modes = { { 1, 2, 64 }, { 2, 2, 64 }, { 3, 1, 64 }, { 4, 1, 64 }, { 4, 1, 8 } };
		for (int[] m : modes)
		{
			byte[] encrypted = bcEncrypt(new org.bouncycastle.crypto.engines.BlowfishEngine(), m[0], m[2], bfKey, bfIv, plain);
			assertArrayEquals(plain, new CipherBlockStream(bfKey, bfIv, m[0], m[1], m[2]).doFinal(encrypted, 0, encrypted.length), "Blowfish mode " + m[0]);
		}
		// Rijndael with 256-bit blocks and a 192-bit key, and AES (128-bit blocks)
		for (int blockBits : new int[] { 256, 128 })
		{
			byte[] key = bytes(24, 34), iv = bytes(blockBits / 8, 35);
			for (int mode = 1; mode <= 4; mode++)
			{
				byte[] encrypted = bcEncrypt(new org.bouncycastle.crypto.engines.RijndaelEngine(blockBits), mode, blockBits, key, iv, plain);
				CipherBlockCodec codec = new CipherBlockCodec(key, iv, mode, mode <= 2 ? 2 : 1, blockBits / 8, blockBits);
				assertArrayEquals(plain, codec.doFinal(encrypted, 0, encrypted.length), "Rijndael-" + blockBits + " mode " + mode);
			}
		}
		// the chaining value and part blocks carry from update to doFinal; update holds back the padded last block
		byte[] encrypted = bcEncrypt(new org.bouncycastle.crypto.engines.BlowfishEngine(), 1, 64, bfKey, bfIv, plain);
		assertArrayEquals(plain, run(new CipherBlockStream(bfKey, bfIv, 1, 2, 64), encrypted));
		CipherBlockStream bf = new CipherBlockStream(bfKey, bfIv, 1, 2, 64);
		byte[] first = new byte[64];
		assertEquals(encrypted.length - 8, bf.update(encrypted, 0, encrypted.length, first, 0));
		assertArrayEquals(java.util.Arrays.copyOfRange(plain, encrypted.length - 8, plain.length), bf.doFinal(encrypted, 0, 0));
		assertThrows(CryptoException.class, () -> new CipherBlockStream(bfKey, bfIv, 1, 2, 64).doFinal(encrypted, 0, 20));
	}
}

package CalnoFen;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SymmetricCipher on the JCA: AES (CBC, or GCM with a tag length), 3DES, DES, RC2 (CBC)
 * and RC4. Paddings: 1 none, 2 PKCS#5/7.
 */
class JceSymmetricCipher implements SymmetricCipher
{
	private String algorithm;
	private byte[] key;
	private Cipher cipher;
	private boolean forEncryption;
	private int mode;
	/** Set up without a direction: the first encrypt or decrypt call chooses it. */
	private Object[] pending = null;

	/**
	 * Sets up the cipher; the direction is chosen by the first encrypt or decrypt call.
	 * @param useIv whether the mode takes the IV (false: ECB)
	 * @param mode 1 CBC, 2 ECB (ignored by the stream cipher RC4)
	 * @param padding 1 none, 2 PKCS#5/7
	 */
	public void init(String algorithm, byte[] key, byte[] iv, boolean useIv, int mode, int padding) throws ConnectionException
	{
		setUp(algorithm, key, iv, true, useIv ? mode : 2, padding, 0, null);
		pending = new Object[] { algorithm, key, iv, Integer.valueOf(useIv ? mode : 2), Integer.valueOf(padding) };
	}

	@Override
	public void init(String algorithm, byte[] key, byte[] iv, boolean forEncryption, int padding, int tagLength, String aad)
		throws ConnectionException
	{
		setUp(algorithm, key, iv, forEncryption, tagLength > 0 ? 7 : 1, padding, tagLength, aad);
	}

	private void setUp(String name, byte[] key, byte[] iv, boolean forEncryption, int mode, int padding, int tagLength, String aad)
		throws ConnectionException
	{
		String n = name.toLowerCase().replace("-", "");
		String alg;
		switch (n)
		{
			case "aes": alg = "AES"; break;
			case "3des": case "tripledes": case "desede": alg = "DESede"; break;
			case "des": alg = "DES"; break;
			case "rc2": alg = "RC2"; break;
			case "rc4": case "arcfour": alg = "ARCFOUR"; break;
			default: throw new ConnectionException("Unsupported cipher algorithm: " + name + ".");
		}
		try
		{
			String transform;
			if (alg.equals("ARCFOUR"))
				transform = "ARCFOUR";
			else if (mode == 7)
				transform = alg + "/GCM/NoPadding";
			else
				transform = alg + (mode == 2 ? "/ECB/" : "/CBC/") + (padding == 2 ? "PKCS5Padding" : "NoPadding");
			Cipher c = Cipher.getInstance(transform);
			SecretKeySpec k = new SecretKeySpec(key, alg);
			int op = forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			if (alg.equals("ARCFOUR") || mode == 2)
				c.init(op, k);
			else if (mode == 7)
			{
				c.init(op, k, new GCMParameterSpec(tagLength, iv));
				if (aad != null && aad.length() > 0)
					c.updateAAD(aad.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
			else if (alg.equals("RC2"))
				c.init(op, k, new RC2ParameterSpec(key.length * 8, iv));
			else
				c.init(op, k, new IvParameterSpec(iv));
			this.cipher = c;
			this.algorithm = alg;
			this.key = key.clone();
			this.forEncryption = forEncryption;
			this.mode = mode;
			this.pending = null;
		}
		catch (Exception e)
		{
			throw new ConnectionException("Could not initialize " + name + ": " + e.getMessage());
		}
	}

	private byte[] run(boolean encrypt, byte[] in, int offset, int length, boolean last) throws Exception
	{
		if (pending != null)
			setUp((String)pending[0], (byte[])pending[1], (byte[])pending[2], encrypt, (Integer)pending[3], (Integer)pending[4], 0, null);
		if (cipher == null)
			throw new CryptoException("The cipher is not initialized.");
		if (encrypt != forEncryption)
			throw new CryptoException("The cipher was initialized for " + (forEncryption ? "encryption." : "decryption."));
		byte[] r = last ? cipher.doFinal(in, offset, length) : cipher.update(in, offset, length);
		return r == null ? new byte[0] : r;
	}

	/** Encrypts a piece of the data; last marks the last (or only) piece. */
	@Override
	public byte[] encrypt(byte[] in, int offset, int length, boolean last) throws Exception
	{
		return run(true, in, offset, length, last);
	}

	/** Decrypts a piece of the data; last marks the last (or only) piece. */
	@Override
	public byte[] decrypt(byte[] in, int offset, int length, boolean last) throws Exception
	{
		return run(false, in, offset, length, last);
	}

	/** Encrypts or decrypts one block in place of out with the raw block function (ECB). */
	@Override
	public void updateBlock(byte[] in, int offset, byte[] out, boolean forEncryption) throws ConnectionException
	{
		try
		{
			Cipher c = Cipher.getInstance(algorithm + "/ECB/NoPadding");
			c.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm));
			byte[] r = c.doFinal(in, offset, c.getBlockSize());
			System.arraycopy(r, 0, out, 0, r.length);
		}
		catch (Exception e)
		{
			throw new ConnectionException("Block transform failed: " + e.getMessage());
		}
	}

	/** AES key wrap (RFC 3394). */
	@Override
	public byte[] wrapKey(byte[] in, int offset, int length, boolean update) throws Exception
	{
		Cipher c = Cipher.getInstance("AES/KW/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return c.doFinal(in, offset, length);
	}

	/** AES key unwrap (RFC 3394). */
	@Override
	public byte[] unwrapKey(byte[] in, int offset, int length, boolean update) throws Exception
	{
		Cipher c = Cipher.getInstance("AES/KW/NoPadding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return c.doFinal(in, offset, length);
	}
}

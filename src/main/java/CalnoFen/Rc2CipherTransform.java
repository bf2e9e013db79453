package CalnoFen;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC2 transform with the JCA cipher (effective key bits = key length), encrypting or decrypting by cipherMode
 * (Cipher.ENCRYPT_MODE or DECRYPT_MODE).
 * Modes: 1 CBC, 2 ECB, 3 OFB, 4 CFB; paddings: 1 none, 2 PKCS#5.
 */
class Rc2CipherTransform extends BaseDecryptor
{
	private final Cipher cipher;

	Rc2CipherTransform(int cipherMode, byte[] key, byte[] iv, int mode, int padding, int blockSize) throws CryptoException
	{
		super(iv, blockSize / 8, blockSize / 8, mode, padding, blockSize);
		try
		{
			String transform = "RC2/" + JceSymmetricAlgorithm.getModeName(mode) + (mode == 3 || mode == 4 ? "" + blockSize : "") + "/"
				+ (padding == 2 ? "PKCS5Padding" : "NoPadding");
			cipher = Cipher.getInstance(transform);
			SecretKeySpec k = new SecretKeySpec(key, "RC2");
			if (mode == 2)
				cipher.init(cipherMode, k);
			else
				cipher.init(cipherMode, k, new RC2ParameterSpec(key.length * 8, iv));
		}
		catch (Exception e)
		{
			throw new CryptoException("Could not create the RC2 transform: " + e.getMessage());
		}
	}

	/** The JCA cipher does the blocks. */
	@Override
	protected void processBlock() throws Exception
	{
		throw new CryptoException("RC2 blocks are transformed by the JCA cipher.");
	}

	@Override
	public int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws Exception
	{
		byte[] r = cipher.update(input, inputOffset, inputLen);
		if (r == null)
			return 0;
		System.arraycopy(r, 0, output, outputOffset, r.length);
		return r.length;
	}

	@Override
	public byte[] doFinal(byte[] input, int inputOffset, int inputLen) throws Exception
	{
		return cipher.doFinal(input, inputOffset, inputLen);
	}
}

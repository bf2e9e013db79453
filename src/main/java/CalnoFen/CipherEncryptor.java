package CalnoFen;

import javax.crypto.Cipher;

/**
 * RC2 transform encrypting with the JCA cipher (effective key bits = key length).
 * Modes: 1 CBC, 2 ECB, 3 OFB, 4 CFB; paddings: 1 none, 2 PKCS#5.
 */
class CipherEncryptor extends Rc2CipherTransform
{
	CipherEncryptor(byte[] key, byte[] iv, int mode, int padding, int blockSize) throws CryptoException
	{
		super(Cipher.ENCRYPT_MODE, key, iv, mode, padding, blockSize);
	}
}

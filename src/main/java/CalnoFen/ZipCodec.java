package CalnoFen;

/**
 * A record cipher: set up by algorithm name (or by key, tag length and associated data for
 * AEAD) and then applied to blocks of data; fullBlock marks the last piece of a record.
 */
interface ZipCodec
{
	void initialize(String algorithm, byte[] key, byte[] iv, boolean forEncryption, int blockSize, int feedbackSize, String options) throws CryptoException;

	void initialize(byte[] key, int tagLengthOctets, byte[] associatedData, boolean encrypt) throws CipherException;

	byte[] wrapBlock(byte[] buffer, int offset, int length, boolean fullBlock) throws Exception;

	byte[] unwrapBlock(byte[] buffer, int offset, int length, boolean fullBlock) throws Exception;

	byte[] unwrapTail(byte[] buffer, int offset, int length, boolean fullBlock) throws Exception;

	byte[] unwrapWithMac(byte[] data, int offset, int length, boolean fullBlock) throws Exception;
}

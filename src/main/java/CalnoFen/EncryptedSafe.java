package CalnoFen;

/**
 * EncryptedData (PKCS#7) of a PKCS#12 authenticated safe: version and the EncryptedContentInfo.
 */
class EncryptedSafe
{
	public int version = 0;
	public EncryptedContentInfo contentInfo = new EncryptedContentInfo();

	/** EncryptedContentInfo: contentType, contentEncryptionAlgorithm, [0] IMPLICIT encryptedContent. */
	static class EncryptedContentInfo
	{
		public String contentType = "";
		public Container algorithm = new Container();
		public BerBuffer content = new BerBuffer();
	}

	public void decode(Encoder reader)
	{
		reader.beginSequence();
		version = reader.readInteger();
		reader.beginSequence();
		contentInfo.contentType = reader.readOid();
		contentInfo.algorithm.read(reader);
		if (reader.hasMore())
			contentInfo.content = new BerBuffer(reader.readEncoded());
		reader.endSequence();
		reader.endSequence();
	}
}

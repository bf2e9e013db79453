package CalnoFen;

/**
 * EncryptedPrivateKeyInfo (PKCS#8): SEQUENCE { encryptionAlgorithm AlgorithmIdentifier, encryptedData OCTET STRING }.
 */
class EncryptedKeyData
{
	public Container algorithm = new Container();
	public byte[] encryptedData = EmptyBytes.EMPTY_BYTES;

	public void decode(Encoder reader)
	{
		reader.beginSequence();
		algorithm.read(reader);
		encryptedData = reader.readOctetString();
		reader.endSequence();
	}
}

package CalnoFen;

/**
 * The TSTInfo (RFC 3161 time-stamp token info) an EncapsulatedContentInfo finds in content of type
 * id-ct-TSTInfo: version, policy, message imprint, serial number, generation time, then the
 * optional accuracy, ordering, nonce, tsa and extensions, which are kept undecoded.
 */
class TimeStampTokenInfo
{
	public int version = 0;
	public String policy = "";
	public byte[] messageImprint = null;
	public byte[] serialNumber = null;
	public String genTime = "";

	public void decode(Encoder reader)
	{
		reader.beginSequence();
		version = reader.readInteger();
		policy = reader.readOid();
		messageImprint = reader.readEncoded();
		serialNumber = reader.readBytes();
		genTime = reader.readString();
		reader.endSequence();
	}
}

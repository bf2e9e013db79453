package CalnoFen;

class AlgorithmParams
{
	public AlgorithmIdentifier algorithmId = new AlgorithmIdentifier();
	public byte[] salt = EmptyBytes.EMPTY_BYTES;

	/**
	* Decodes the parameters from a context-tagged element.
	* @param decoder 
	* @param contextTag 
	*/
	public void decode(Encoder decoder, int contextTag)
	{
		decoder.beginSequence(contextTag);
		algorithmId.decode(decoder);
		salt = decoder.readBytes();
		decoder.endSequence();
	}
}

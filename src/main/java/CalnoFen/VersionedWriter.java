package CalnoFen;

/**
 * Writes its id together with the value 2.
 */
class VersionedWriter extends Asn1Integer
{
	/**
	 * Instantiate a VersionedWriter. Sets the value to 2.
	 */
	public VersionedWriter()
	{
		value = 2;
	}

	/**
	 * Writes the id and the value to a BerBuffer.
	 *
	 * @param berBuffer the buffer written to
	 * @exception AsnException if writing to the buffer fails
	 */
	@Override
	public void encode(BerBuffer berBuffer)
		throws AsnException
	{
		berBuffer.writeValue(tag, value);
	}
}

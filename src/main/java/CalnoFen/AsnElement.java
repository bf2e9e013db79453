package CalnoFen;

/**
 * One BER element parsed from bytes and written back: readTag parses the element starting at
 * an offset (its tag, length and contents) and returns the offset after it; writeTo writes its
 * encoding.
 */
abstract class AsnElement
{
	/** The identifier octet (0x30 SEQUENCE, 0x31 SET, ...). */
	public int tag;

	public abstract int readTag(byte[] berData, int offset) throws AsnException;

	public abstract void writeTo(BerBuffer buf) throws AsnException;
}

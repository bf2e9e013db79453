package CalnoFen;

/**
 * Turns bytes read from a stream into text (a character set decoder).
 */
interface ByteDecoder
{
	String decode(byte[] data) throws EdiParseException;
}

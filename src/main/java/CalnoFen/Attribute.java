package CalnoFen;

import java.util.Vector;

/**
 * One element of a SEQUENCE OF (a GeneralName of GeneralNames, an Attribute, ...) kept as
 * its tag, contents and encoding.
 */
class Attribute
{
	public int tag = 0;
	public byte[] contents = EmptyBytes.EMPTY_BYTES;
	public byte[] encoded = EmptyBytes.EMPTY_BYTES;

	/** Reads the next element, a SEQUENCE, and adds each of its elements to list. */
	public static void decodeList(Encoder reader, Vector<Attribute> list)
	{
		reader.beginSequence();
		while (reader.hasMore())
		{
			Attribute a = new Attribute();
			a.tag = reader.peekTag();
			a.contents = reader.readBytes();
			a.encoded = reader.getRawValue();
			list.add(a);
		}
		reader.endSequence();
	}
}

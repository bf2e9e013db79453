package CalnoFen;

import java.util.Vector;

/**
 * A constructed element with a given tag (0x31 SET, ...) whose elements are kept as they were
 * encoded; the body of a Section.
 */
class TaggedBlock
{
	public int tag;
	public Vector<byte[]> elements = new Vector<byte[]>();

	public TaggedBlock(int tag)
	{
		this.tag = tag;
	}

	public void read(Encoder encoder)
	{
		elements.clear();
		encoder.beginSequence(tag);
		while (encoder.hasMore())
			elements.add(encoder.readEncoded());
		encoder.endSequence();
	}
}

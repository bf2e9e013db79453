package CalnoFen;

import java.util.Vector;

/**
 * One element of the optional [1] list of a CompositeRecord, kept as it was encoded.
 */
class SecondaryPart
{
	/** The whole encoding (tag, length, contents) of the element. */
	public byte[] encoded = EmptyBytes.EMPTY_BYTES;

	/** Reads every element inside the element with the given tag into parts. */
	public static void decodeAll(Encoder encoder, int tag, Vector<SecondaryPart> parts)
	{
		encoder.beginSequence(tag);
		while (encoder.hasMore())
		{
			SecondaryPart part = new SecondaryPart();
			part.encoded = encoder.readEncoded();
			parts.add(part);
		}
		encoder.endSequence();
	}
}

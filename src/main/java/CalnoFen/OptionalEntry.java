package CalnoFen;

import java.util.Vector;

/**
 * One element of the optional second list of an ItemListHolder, kept as it was encoded and
 * written back the same.
 */
class OptionalEntry
{
	/** The whole encoding (tag, length, contents) of the element. */
	public byte[] encoded = EmptyBytes.EMPTY_BYTES;

	/** Reads the rest of the current container, one entry per element. */
	public static void readAll(Encoder reader, Vector<OptionalEntry> entries)
	{
		while (reader.hasMore())
		{
			OptionalEntry entry = new OptionalEntry();
			entry.encoded = reader.readEncoded();
			entries.add(entry);
		}
	}

	public static void writeAll(Vector<OptionalEntry> entries, ProtoWriter writer)
	{
		for (int i = 0; i < entries.size(); i++)
			writer.writeEncoded(entries.get(i).encoded);
	}
}

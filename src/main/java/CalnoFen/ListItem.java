package CalnoFen;

import java.util.Vector;

/**
 * One element of the list a PayloadReader reads when no [0] element is there, kept as it was
 * encoded.
 */
class ListItem
{
	/** The whole encoding (tag, length, contents) of the element. */
	public byte[] encoded = EmptyBytes.EMPTY_BYTES;

	/** Reads the rest of the current container, one item per element. */
	public static void readList(Encoder reader, Vector<ListItem> items)
	{
		while (reader.hasMore())
		{
			ListItem item = new ListItem();
			item.encoded = reader.readEncoded();
			items.add(item);
		}
	}
}

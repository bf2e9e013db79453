package CalnoFen;

import java.util.Vector;

/**
 * A relative distinguished name: a SET OF AttributeTypeAndValue.
 */
class ListRecord
{
	public Vector<AttributeTypeAndValue> items = new Vector<AttributeTypeAndValue>();

	public void read(Encoder encoder)
	{
		encoder.beginSequence(0x31);
		while (encoder.hasMore())
		{
			AttributeTypeAndValue item = new AttributeTypeAndValue();
			item.read(encoder);
			items.add(item);
		}
		encoder.endSequence();
	}

	public void write(ProtoWriter writer)
	{
		writer.beginSequence(0x31);
		for (int i = 0; i < items.size(); i++)
			items.get(i).write(writer);
		writer.endSequence();
	}

	/** Equal when both hold the same attributes in any order. */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ListRecord))
			return false;
		ListRecord other = (ListRecord)o;
		if (other.items.size() != items.size())
			return false;
		for (AttributeTypeAndValue a : items)
			if (!other.items.contains(a))
				return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		return items.size();
	}
}

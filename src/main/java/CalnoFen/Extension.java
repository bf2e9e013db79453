package CalnoFen;

import java.util.Vector;

/**
 * Extension: SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }.
 */
class Extension
{
	public String oid = "";
	public boolean critical = false;
	public byte[] value = EmptyBytes.EMPTY_BYTES;

	/** Reads Extensions (a SEQUENCE OF Extension) into list. */
	public static void decodeList(Encoder reader, Vector<Extension> list)
	{
		reader.beginSequence();
		while (reader.hasMore())
		{
			Extension e = new Extension();
			reader.beginSequence();
			e.oid = reader.readOid();
			if (reader.peekTag() == 0x01)
				e.critical = reader.readBoolean();
			e.value = reader.readOctetString();
			reader.endSequence();
			list.add(e);
		}
		reader.endSequence();
	}
}

package CalnoFen;

import java.util.Vector;

/**
 * AuthenticatedSafe (PKCS#12): SEQUENCE OF ContentInfo, each data (SafeContents in an OCTET
 * STRING) or encryptedData.
 */
class AuthenticatedSafe
{
	public Vector<SafeBagEntry> bags = new Vector<SafeBagEntry>();

	public void decode(Encoder reader)
	{
		reader.beginSequence();
		while (reader.hasMore())
		{
			SafeBagEntry entry = new SafeBagEntry();
			reader.beginSequence();
			entry.contentType = reader.readOid();
			reader.beginSequence(0xa0);
			if (entry.contentType.equals("1.2.840.113549.1.7.1"))
				entry.safeContents = reader.readOctetString();
			else if (entry.contentType.equals("1.2.840.113549.1.7.6"))
			{
				entry.encryptedSafe = new EncryptedSafe();
				entry.encryptedSafe.decode(reader);
			}
			else
				throw new AsnException(224, "Unsupported PKCS#12 content type " + entry.contentType + ".");
			reader.endSequence();
			reader.endSequence();
			bags.add(entry);
		}
		reader.endSequence();
	}
}

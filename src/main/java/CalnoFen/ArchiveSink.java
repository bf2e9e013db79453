package CalnoFen;

/**
 * Destination for the data of an archive entry.
 */
public interface ArchiveSink
{
	void setName(String name) throws ConnectionException;

	void write(byte[] buffer, int startOffset, int parseLen, boolean first)
		throws ConnectionException;

	void close() throws ConnectionException;

	byte[] toBytes();

	ArchiveSink copy()
		throws EdiParseException;
}

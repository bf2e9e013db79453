package CalnoFen;

import java.io.InputStream;

/** An entry as read from an archive's directory. */
class ArchiveEntryInfo
{
	private final String name;
	private final long size;
	private final long compressedSize;
	private final int mode;
	private final long modTime;
	private final boolean encrypted;
	private final int groupId;

	/** mode holds the entry's attributes (0x10: directory); groupId is -1 when the format has none. */
	ArchiveEntryInfo(String name, long size, long compressedSize, int mode, long modTime, boolean encrypted, int groupId)
	{
		this.name = name;
		this.size = size;
		this.compressedSize = compressedSize;
		this.mode = mode;
		this.modTime = modTime;
		this.encrypted = encrypted;
		this.groupId = groupId;
	}

	public String getName()
	{
		return name;
	}

	/** The size of the entry's data once decompressed. */
	public long getSize()
	{
		return size;
	}

	/** The size of the entry's data as stored in the archive. */
	public long getFileSize()
	{
		return compressedSize;
	}

	public int getMode()
	{
		return mode;
	}

	public boolean isDirectory()
	{
		return (mode & 0x10) != 0;
	}

	public long getModTime()
	{
		return modTime;
	}

	public boolean isEncrypted()
	{
		return encrypted;
	}

	public boolean hasGroupId()
	{
		return groupId >= 0;
	}

	public int getGroupId()
	{
		return groupId;
	}

	/** The data to add for an entry being written; an entry read from an archive has none. */
	public InputStream getStream()
	{
		return null;
	}
}

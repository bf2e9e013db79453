package CalnoFen;

import java.util.Vector;

/** The records FileModifiedCache keeps for one file, with the file's time of last change (0: no file). */
class FileCacheEntry
{
	public String path;
	public long lastModified;
	public Vector<CachedRecord> records;
}

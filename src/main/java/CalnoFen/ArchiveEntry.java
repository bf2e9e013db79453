package CalnoFen;

/** An entry of an archive being updated: its name, its data as text, and when it was last modified. */
class ArchiveEntry
{
	private String fileName = "";
	private String text = "";
	private long lastModified = 0L;

	void set(String fileName, String text, long lastModified)
	{
		this.fileName = fileName;
		this.text = text;
		this.lastModified = lastModified;
	}

	public String getFileName()
	{
		return fileName;
	}

	/** The entry's data decoded with the component's charset. */
	public String getText()
	{
		return text;
	}

	public long getLastModified()
	{
		return lastModified;
	}
}

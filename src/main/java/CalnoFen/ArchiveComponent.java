package CalnoFen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Base of the archive components: the archive (a file or a stream), its entries, and the
 * extraction of the entries to files or to their own output streams. A subclass reads its
 * format: open() loads the entries, and the hooks read the data of each.
 */
abstract class ArchiveComponent extends EmptyBytes
{
	protected Vector entries = new Vector();
	protected String encoding = "";
	protected String archiveFile = "";
	protected InputStream archiveStream = null;
	protected ArchiveToolkit toolkit = null;
	protected boolean writeToProgressEvent = false;
	/** 0: no archive loaded, 1: archive loaded, 2: busy with an operation. */
	protected int state = 0;
	protected boolean extractPaths = true;
	/** The directory the entries are extracted to, ending with a separator ("" for the current directory). */
	protected String extractToPath = "";
	protected boolean ignoreAttributes = false;

	protected ArchiveComponent(Object owner)
	{
		super(owner);
	}

	/** Whether the platform's own zlib (java.util.zip) is there to (de)compress with. */
	static boolean isPlatformApiAvailable()
	{
		try
		{
			Class.forName("java.util.zip.Inflater");
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}

	public abstract void open() throws EdiParseException;

	protected abstract void addEntry();

	protected abstract void applyEntryPassword(int index) throws EdiParseException;

	protected abstract void beginRead() throws IOException, EdiParseException;

	protected abstract void endRead() throws IOException;

	protected abstract void extractEntry(int index) throws EdiParseException;

	protected abstract void closeArchive() throws IOException;

	/** Extracts every entry of the archive, loading it first if needed. */
	public void extractAll() throws EdiParseException
	{
		if (isBusy())
		{
			fail(125, "Component is busy.");
		}
		if (state == 0)
		{
			open();
		}
		state = 2;
		try
		{
			beginRead();
			try
			{
				for (int i = 0; i < entries.size(); i++)
				{
					applyEntryPassword(i);
					extractEntry(i);
				}
			}
			finally
			{
				endRead();
			}
		}
		catch (IOException e)
		{
			handleError(e);
		}
		finally
		{
			state = 1;
		}
	}

	public Vector getEntries()
	{
		return entries;
	}

	@Override
	public void setEncoding(String name)
	{
		super.setEncoding(name);
		encoding = name == null ? "" : name;
	}

	public void setArchiveFile(String fileName) throws EdiParseException
	{
		if (isBusy())
		{
			fail(125, "Component is busy.");
		}
		archiveFile = fileName == null ? "" : fileName;
		archiveStream = null;
		state = 0;
	}

	public boolean isWriteToProgressEvent()
	{
		return writeToProgressEvent;
	}

	public void setWriteToProgressEvent(boolean value)
	{
		writeToProgressEvent = value;
	}

	/**
	 * Writes length bytes of archive data: appended to the archive file, or, when they go to the
	 * progress event, handed to the owner when it takes bytes.
	 */
	protected void writeData(byte[] data, int length, String file, boolean toProgressEvent) throws EdiParseException
	{
		if (toProgressEvent)
		{
			if (owner instanceof ByteListener && owner != this)
			{
				((ByteListener) owner).write(data, 0, length);
			}
			return;
		}
		try (OutputStream out = new FileOutputStream(file, true))
		{
			out.write(data, 0, length);
		}
		catch (IOException e)
		{
			handleError(e);
		}
	}

	/** The name of an entry as stored in the archive ('/' separated). */
	protected String toGroupName(String name)
	{
		return name.replace('\\', '/');
	}

	/** The path an entry is extracted to, relative to extractToPath. */
	protected String toFilePath(String name)
	{
		return name.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	/**
	 * Writes the data of entry index to output, or (output null) to its file under extractToPath
	 * (only its file name when paths are not extracted). Returns whether a file was written.
	 */
	protected boolean writeEntryFile(String filePath, String name, InputStream in, long size, int index,
		OutputStream output) throws IOException, EdiParseException
	{
		try
		{
			if (output != null)
			{
				in.transferTo(output);
				return false;
			}
			File file = new File(extractToPath + (extractPaths ? filePath : new File(toFilePath(name)).getName()));
			File parent = file.getParentFile();
			if (parent != null && !parent.exists() && !parent.mkdirs())
			{
				fail(113, "Failed to create necessary directories.");
			}
			try (OutputStream out = new FileOutputStream(file))
			{
				in.transferTo(out);
			}
			long modTime = ((TarEntry) entries.get(index)).getModTime();
			if (modTime > 0)
			{
				file.setLastModified(modTime);
			}
			return true;
		}
		finally
		{
			in.close();
		}
	}

	/** Applies an entry's attributes (bit 0x01: read-only) to its extracted file. */
	protected void setFileAttributes(File file, int attributes)
	{
		if ((attributes & 1) != 0)
		{
			file.setReadOnly();
		}
	}

	protected boolean isBusy()
	{
		return state == 2;
	}

	protected void resetState()
	{
		state = 0;
	}

	protected void fail(int code, String message) throws EdiParseException
	{
		throw new EdiParseException(code, message);
	}

	protected void handleError(Exception e) throws EdiParseException
	{
		if (e instanceof EdiParseException)
		{
			throw (EdiParseException) e;
		}
		throw new EdiParseException(e, 1, e.getMessage() == null ? e.toString() : e.getMessage());
	}

	/** Releases the archive and clears the entries and settings. */
	public void reset() throws EdiParseException
	{
		try
		{
			closeArchive();
		}
		catch (IOException e)
		{
			handleError(e);
		}
		entries.clear();
		archiveFile = "";
		archiveStream = null;
		writeToProgressEvent = false;
		extractPaths = true;
		extractToPath = "";
		ignoreAttributes = false;
		state = 0;
	}
}

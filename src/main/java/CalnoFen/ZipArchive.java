package CalnoFen;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Reads a zip archive (a file, a byte array or a stream) over java.util.zip: its directory
 * (entryTable, comment) and the decompressed data of each entry. java.util.zip refuses archives
 * with encrypted entries when they are opened, so no entry read here is encrypted, no password is
 * asked of the toolkit, and the version needed to extract is the one java.util.zip handles.
 */
class ZipArchive
{
	int entryCount = 0;
	ArchiveEntryInfo[] entryTable = new ArchiveEntryInfo[0];
	String comment = "";

	private final String fileName;
	private final byte[] data;
	private final Charset charset;
	private boolean usePlatformCompressionApi = true;
	private byte[] password = new byte[0];
	private ZipFile file = null;

	ZipArchive(String fileName, String charset, ArchiveToolkit toolkit, boolean ignoreVersion) throws IOException
	{
		this(fileName, null, charset);
	}

	ZipArchive(byte[] data, String charset, ArchiveToolkit toolkit, boolean ignoreVersion) throws IOException
	{
		this(null, data, charset);
	}

	ZipArchive(InputStream stream, String charset, ArchiveToolkit toolkit, boolean ignoreVersion) throws IOException
	{
		this(null, stream.readAllBytes(), charset);
	}

	private ZipArchive(String fileName, byte[] data, String charset) throws IOException
	{
		this.fileName = fileName;
		this.data = data;
		this.charset = charset == null || charset.length() == 0 ? Charset.forName("UTF-8") : Charset.forName(charset);
		readDirectory();
	}

	private void readDirectory() throws IOException
	{
		List<ArchiveEntryInfo> list = new ArrayList<ArchiveEntryInfo>();
		if (data == null)
		{
			openFile();
			try
			{
				for (Enumeration<? extends ZipEntry> e = file.entries(); e.hasMoreElements();)
				{
					list.add(info(e.nextElement()));
				}
				comment = file.getComment() == null ? "" : file.getComment();
			}
			finally
			{
				closeFile();
			}
		}
		else
		{
			try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data), charset))
			{
				for (ZipEntry e; (e = in.getNextEntry()) != null;)
				{
					in.transferTo(java.io.OutputStream.nullOutputStream());
					list.add(info(e));
				}
			}
			comment = readComment();
		}
		entryTable = list.toArray(new ArchiveEntryInfo[0]);
		entryCount = entryTable.length;
	}

	private static ArchiveEntryInfo info(ZipEntry e)
	{
		return new ArchiveEntryInfo(e.getName(), e.getSize(), e.getCompressedSize(), e.isDirectory() ? 0x10 : 0,
			e.getTime(), false, -1);
	}

	/** The archive comment from the end of central directory record (signature 0x06054b50) of the bytes. */
	private String readComment()
	{
		for (int i = data.length - 22; i >= 0; i--)
		{
			if (data[i] == 0x50 && data[i + 1] == 0x4b && data[i + 2] == 5 && data[i + 3] == 6)
			{
				int length = (data[i + 20] & 0xff) | (data[i + 21] & 0xff) << 8;
				return new String(data, i + 22, Math.min(length, data.length - i - 22), charset);
			}
		}
		return "";
	}

	public void setUsePlatformCompressionApi(boolean value)
	{
		usePlatformCompressionApi = value;
	}

	/** The password of the entries read next (kept for the component; see the class comment). */
	public void setPassword(byte[] password)
	{
		this.password = password;
	}

	public ArchiveEntryInfo getEntry(int index)
	{
		return entryTable[index];
	}

	/** Opens the archive file for reading the entries' data (nothing to do for bytes). */
	public void openFile() throws IOException
	{
		if (data == null && file == null)
		{
			file = new ZipFile(new java.io.File(fileName), charset);
		}
	}

	public void closeFile() throws IOException
	{
		if (file != null)
		{
			file.close();
			file = null;
		}
	}

	public void dispose() throws IOException
	{
		closeFile();
	}

	/** The decompressed data of entry index. */
	public InputStream getInputStream(int index) throws IOException
	{
		String name = entryTable[index].getName();
		if (data == null)
		{
			openFile();
			return file.getInputStream(file.getEntry(name));
		}
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data), charset);
		for (int i = 0; i <= index; i++)
		{
			in.getNextEntry();
		}
		return in;
	}
}

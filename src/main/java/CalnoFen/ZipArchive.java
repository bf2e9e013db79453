package CalnoFen;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipException;

/**
 * Reads a zip archive (a file, a byte array or a stream) from its central directory (ZipDirectory):
 * its entries (entryTable, comment) and the data of each, stored or deflated. Entries encrypted with
 * the traditional PKWARE cipher are decrypted with the password set; a missing or wrong password
 * (the check byte of the 12-byte encryption header differs) raises error 105.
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
	private byte[] file = null;
	private ZipDirectory directory = null;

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
		openFile();
		try
		{
			directory = new ZipDirectory(data == null ? file : data);
		}
		catch (RuntimeException e)
		{
			throw new ZipException("Invalid zip archive: " + e.getMessage());
		}
		finally
		{
			closeFile();
		}
		entryTable = new ArchiveEntryInfo[directory.records.length];
		for (int i = 0; i < entryTable.length; i++)
		{
			byte[] c = directory.getRecord(i).central;
			int flags = (int) ZipDirectory.get(c, 8, 2);
			String name = new String(c, 46, (int) ZipDirectory.get(c, 28, 2), (flags & 0x800) != 0 ? Charset.forName("UTF-8") : charset);
			entryTable[i] = new ArchiveEntryInfo(name, directory.getRecord(i).uncompressedSize, directory.getRecord(i).compressedSize,
				name.endsWith("/") ? 0x10 : 0, directory.getRecord(i).lastModified, (flags & 1) != 0, -1);
		}
		entryCount = entryTable.length;
		comment = new String(directory.comment, charset);
	}

	public void setUsePlatformCompressionApi(boolean value)
	{
		usePlatformCompressionApi = value;
	}

	/** The password of the encrypted entries read next. */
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
			file = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(fileName));
		}
	}

	public void closeFile() throws IOException
	{
		file = null;
	}

	public void dispose() throws IOException
	{
		closeFile();
	}

	/** The decompressed (and decrypted) data of entry index. */
	public InputStream getInputStream(int index) throws IOException
	{
		openFile();
		byte[] archive = (data == null) ? file : data;
		byte[] c = directory.getRecord(index).central;
		int method = (int) ZipDirectory.get(c, 10, 2);
		if (method != 0 && method != 8)
		{
			throw new ZipException("Unsupported compression method " + method + " of " + entryTable[index].getName() + ".");
		}
		int start = (int) directory.getHeaderOffset(index);
		start += 30 + (int) (ZipDirectory.get(archive, start + 26, 2) + ZipDirectory.get(archive, start + 28, 2));
		byte[] stored = java.util.Arrays.copyOfRange(archive, start, start + (int) directory.getRecord(index).compressedSize);
		if (entryTable[index].isEncrypted())
		{
			stored = decrypt(stored, (ZipDirectory.get(c, 8, 2) & 8) != 0 ? ZipDirectory.get(c, 12, 2) >> 8 : ZipDirectory.get(c, 16, 4) >> 24, index);
		}
		InputStream in = new ByteArrayInputStream(stored);
		if (method == 0)
		{
			return in;
		}
		InflaterInput inflater = new InflaterInput(in);
		inflater.setNowrap(true);
		return inflater;
	}

	/**
	 * Decrypts data of entry index with the traditional PKWARE cipher (APPNOTE 6.1): the keys take the
	 * password, then the 12-byte encryption header, whose last byte must be check. Returns the data after the header.
	 */
	private byte[] decrypt(byte[] stored, long check, int index)
	{
		int[] keys = { 0x12345678, 0x23456789, 0x34567890 };
		for (byte b : password)
		{
			updateKeys(keys, b);
		}
		for (int i = 0; i < stored.length; i++)
		{
			int t = (keys[2] | 2) & 0xffff;
			stored[i] ^= (byte) ((t * (t ^ 1)) >>> 8);
			updateKeys(keys, stored[i]);
		}
		if (password.length == 0 || stored.length < 12 || (stored[11] & 0xff) != (check & 0xff))
		{
			throw new EdiParseException(105, (password.length == 0 ? "A password is required for " : "Invalid password for ")
				+ entryTable[index].getName() + ".");
		}
		return java.util.Arrays.copyOfRange(stored, 12, stored.length);
	}

	private static void updateKeys(int[] keys, byte b)
	{
		keys[0] = crc32(keys[0], b);
		keys[1] = (keys[1] + (keys[0] & 0xff)) * 134775813 + 1;
		keys[2] = crc32(keys[2], (byte) (keys[1] >>> 24));
	}

	private static int crc32(int crc, byte b)
	{
		crc ^= b & 0xff;
		for (int k = 0; k < 8; k++)
		{
			crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
		}
		return crc;
	}
}

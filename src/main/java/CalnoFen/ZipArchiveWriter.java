package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipFile;

/**
 * A zip component that updates an archive: loadManifest() reads the archive's directory and the
 * data of its entries, and update() writes the archive anew, entry by entry. writeEntry copies an
 * entry as it is stored; writeTextEntry writes other text as an entry's data (deflated with
 * java.util.zip). The new archive then replaces the old.
 */
class ZipArchiveWriter extends EmptyBytes
{
	protected Vector entries = new Vector();
	protected ArchiveToolkit archiveSource = null;
	/** 0: no archive loaded, 1: archive loaded, 2: busy writing. */
	protected int componentState = 0;
	/** When set, entries keep their stored data even where the component has another text for them. */
	protected boolean preserveOriginal = false;
	protected ZipDirectory directory = null;
	protected String archiveFile = "";

	private byte[] original;
	private ByteArrayOutputStream out;
	private ByteArrayOutputStream central;
	private int written;

	ZipArchiveWriter(Object source, Object target)
	{
		super(target);
	}

	public void setCharset(String name)
	{
		setEncoding(name);
	}

	public void setArchiveFile(String fileName) throws EdiParseException
	{
		if (componentState == 2)
		{
			raiseError(125, "Component is busy.");
		}
		archiveFile = convertInput(fileName);
		componentState = 0;
	}

	@Override
	protected String getOrSetProperty(PropertyRequest args) throws EdiParseException
	{
		if (args.is("PreserveOriginal"))
		{
			if (args.isGet())
			{
				return "" + preserveOriginal;
			}
			preserveOriginal = args.getBoolean();
			return "";
		}
		return super.getOrSetProperty(args);
	}

	protected String convertInput(String value)
	{
		return value == null ? "" : value;
	}

	protected void raiseError(int code, String message) throws EdiParseException
	{
		throw new EdiParseException(code, message);
	}

	protected void handleIOError(IOException e) throws EdiParseException
	{
		throw new EdiParseException(e, 1, e.getMessage() == null ? e.toString() : e.getMessage());
	}

	protected void createEntry()
	{
		entries.add(new ArchiveEntry());
	}

	/** Reads the archive's directory and the data of each entry (as text in the component's charset). */
	public void loadManifest() throws EdiParseException
	{
		if (archiveFile.equals(""))
		{
			raiseError(119, "A valid archive filename must be specified.");
		}
		entries.clear();
		try (ZipFile zip = new ZipFile(archiveFile))
		{
			original = Files.readAllBytes(Paths.get(archiveFile));
			directory = new ZipDirectory(original);
			for (int i = 0; i < directory.records.length; i++)
			{
				ZipDirectory.Record record = directory.getRecord(i);
				createEntry();
				try (InputStream in = zip.getInputStream(zip.getEntry(record.name)))
				{
					((ArchiveEntry) entries.elementAt(i)).set(record.name, new String(in.readAllBytes(), charset), record.lastModified);
				}
			}
			componentState = 1;
		}
		catch (IOException | RuntimeException e)
		{
			entries.clear();
			componentState = 0;
			handleIOError(e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e));
		}
	}

	/** Writes the archive anew from its entries and replaces the archive file with it. */
	public void update() throws EdiParseException
	{
		if (componentState == 0)
		{
			loadManifest();
		}
		componentState = 2;
		out = new ByteArrayOutputStream();
		central = new ByteArrayOutputStream();
		written = 0;
		try
		{
			for (int i = 0; i < entries.size(); i++)
			{
				writeEntry(i);
			}
			int start = out.size();
			central.writeTo(out);
			write(out, 0x06054b50L, 4);
			write(out, 0, 4);
			write(out, written, 2);
			write(out, written, 2);
			write(out, central.size(), 4);
			write(out, start, 4);
			write(out, directory.comment.length, 2);
			out.write(directory.comment);
			java.nio.file.Path temp = Files.createTempFile(Paths.get(archiveFile).toAbsolutePath().getParent(), "zip", ".tmp");
			Files.write(temp, out.toByteArray());
			Files.move(temp, Paths.get(archiveFile), StandardCopyOption.REPLACE_EXISTING);
			original = Files.readAllBytes(Paths.get(archiveFile));
			directory = new ZipDirectory(original);
		}
		catch (IOException e)
		{
			handleIOError(e);
		}
		finally
		{
			componentState = 1;
		}
	}

	/** Copies entry i as it is stored in the archive. */
	protected void writeEntry(int i) throws EdiParseException
	{
		copyEntry(directory.getHeaderOffset(i), directory.getRecord(i).getSize(), i);
	}

	/**
	 * Writes text as the data of entry index; when it is the entry's original text, the size bytes
	 * the entry takes at headerOffset are copied as they stand.
	 */
	protected void writeTextEntry(String originalText, String text, long headerOffset, long size, int index, long lastModified)
		throws IOException
	{
		if (text.equals(originalText))
		{
			copyEntry(headerOffset, size, index);
			return;
		}
		byte[] data = text.getBytes(charset);
		CRC32 crc = new CRC32();
		crc.update(data);
		Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished())
		{
			deflated.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		byte[] name = ((ArchiveEntry) entries.elementAt(index)).getFileName().getBytes(java.nio.charset.StandardCharsets.UTF_8);
		long[] fields = {20, 0x0800, 8, ZipDirectory.toDosTime(lastModified), crc.getValue(), deflated.size(), data.length, name.length};
		int[] widths = {2, 2, 2, 4, 4, 4, 4, 2};
		long at = out.size();
		write(central, 0x02014b50L, 4);
		write(central, 20, 2);
		write(out, 0x04034b50L, 4);
		for (int k = 0; k < fields.length; k++)
		{
			write(central, fields[k], widths[k]);
			write(out, fields[k], widths[k]);
		}
		write(central, 0, 12);
		write(central, at, 4);
		central.write(name);
		write(out, 0, 2);
		out.write(name);
		deflated.writeTo(out);
		written++;
	}

	private void copyEntry(long headerOffset, long size, int index)
	{
		byte[] record = directory.getRecord(index).central.clone();
		long at = out.size();
		for (int k = 0; k < 4; k++)
		{
			record[42 + k] = (byte) (at >> 8 * k);
		}
		out.write(original, (int) headerOffset, (int) size);
		central.write(record, 0, record.length);
		written++;
	}

	private static void write(ByteArrayOutputStream stream, long value, int length)
	{
		for (int k = 0; k < length; k++)
		{
			stream.write((int) (value >> 8 * k));
		}
	}

	/** Forgets the archive and its entries. */
	public void reset() throws EdiParseException
	{
		entries.clear();
		directory = null;
		original = null;
		archiveFile = "";
		preserveOriginal = false;
		componentState = 0;
	}
}

package CalnoFen;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * Deflating output stream writing a zlib stream (RFC 1950), or a raw
 * deflate stream with nowrap. With sync flush, flush() emits all the data
 * written so far, ending on a byte boundary (00 00 FF FF marker).
 */
class DeflaterOutput extends OutputStream
{
	private final OutputStream out;
	private final Deflater deflater;
	private boolean syncFlush = false;
	private boolean closed = false;
	private final byte[] buf = new byte[4096];

	public DeflaterOutput(OutputStream out)
	{
		this(out, false);
	}

	protected DeflaterOutput(OutputStream out, boolean nowrap)
	{
		this.out = out;
		this.deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, nowrap);
	}

	public void setSyncFlush(boolean syncFlush)
	{
		this.syncFlush = syncFlush;
	}

	/** Compression level 0 (store) to 9 (best). */
	public void setLevel(int level)
	{
		deflater.setLevel(level < 0 || level > 9 ? Deflater.DEFAULT_COMPRESSION : level);
	}

	@Override
	public void write(int b) throws IOException
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int offset, int len) throws IOException
	{
		if (closed)
		{
			throw new IOException("Stream closed.");
		}
		if (len <= 0)
		{
			return;
		}
		deflater.setInput(b, offset, len);
		while (!deflater.needsInput())
		{
			drain(Deflater.NO_FLUSH);
		}
	}

	private int drain(int mode) throws IOException
	{
		int n = deflater.deflate(buf, 0, buf.length, mode);
		if (n > 0)
		{
			out.write(buf, 0, n);
		}
		return n;
	}

	@Override
	public void flush() throws IOException
	{
		if (!closed && syncFlush)
		{
			int n;
			do
			{
				n = drain(Deflater.SYNC_FLUSH);
			}
			while (n == buf.length);
		}
		out.flush();
	}

	/** Ends the deflate stream and writes its last bytes. */
	public void finish() throws IOException
	{
		if (closed)
		{
			return;
		}
		deflater.finish();
		while (!deflater.finished())
		{
			drain(Deflater.NO_FLUSH);
		}
	}

	@Override
	public void close() throws IOException
	{
		if (!closed)
		{
			finish();
			closed = true;
			deflater.end();
			out.close();
		}
	}
}

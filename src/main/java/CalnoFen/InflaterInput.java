package CalnoFen;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflating input stream. With nowrap the input is a raw deflate stream,
 * otherwise a zlib stream (RFC 1950). With sync flush, running out of input
 * is not an error: read returns -1 until more input arrives in the source.
 */
class InflaterInput extends InputStream
{
	private final InputStream in;
	private Inflater inflater;
	private boolean nowrap = false;
	private boolean syncFlush = false;
	private final byte[] inBuf = new byte[4096];
	private boolean sourceEnded = false;

	public InflaterInput(InputStream in)
	{
		this.in = in;
	}

	/** Must be set before the first read. */
	public void setNowrap(boolean nowrap)
	{
		this.nowrap = nowrap;
	}

	public void setSyncFlush(boolean syncFlush)
	{
		this.syncFlush = syncFlush;
	}

	@Override
	public int read() throws IOException
	{
		byte[] one = new byte[1];
		int n = read(one, 0, 1);
		return n <= 0 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int offset, int len) throws IOException
	{
		if (inflater == null)
		{
			inflater = new Inflater(nowrap);
		}
		if (len == 0)
		{
			return 0;
		}
		try
		{
			while (true)
			{
				if (inflater.finished())
				{
					return -1;
				}
				int n = inflater.inflate(b, offset, len);
				if (n > 0)
				{
					return n;
				}
				if (inflater.needsDictionary())
				{
					throw new IOException("Inflate needs a preset dictionary.");
				}
				if (inflater.needsInput() && !inflater.finished())
				{
					int got = in.read(inBuf, 0, inBuf.length);
					if (got <= 0)
					{
						sourceEnded = got < 0;
						if (syncFlush || !sourceEnded)
						{
							return -1;
						}
						throw new IOException("Unexpected end of the compressed data.");
					}
					inflater.setInput(inBuf, 0, got);
				}
			}
		}
		catch (DataFormatException e)
		{
			throw new IOException("Invalid compressed data: " + e.getMessage(), e);
		}
	}

	@Override
	public void close() throws IOException
	{
		if (inflater != null)
		{
			inflater.end();
			inflater = null;
		}
		in.close();
	}
}

package CalnoFen;

import java.io.IOException;
import java.io.InputStream;

/**
 * In-memory input that more data can be appended to after reading started.
 * read() returns -1 while no data is pending; appended data is read next.
 */
class InputBuffer extends InputStream
{
	private byte[] data;
	private int pos;
	private int end;
	private boolean closed = false;

	public InputBuffer(byte[] initial)
	{
		data = initial == null ? new byte[0] : initial;
		pos = 0;
		end = data.length;
	}

	public synchronized void append(byte[] b, int offset, int len) throws IOException
	{
		if (closed)
		{
			throw new IOException("Input buffer closed.");
		}
		if (len <= 0)
		{
			return;
		}
		int pending = end - pos;
		if (data.length - end < len)
		{
			byte[] grown = new byte[Math.max(pending + len, data.length * 2)];
			System.arraycopy(data, pos, grown, 0, pending);
			data = grown;
		}
		else if (pos > 0)
		{
			System.arraycopy(data, pos, data, 0, pending);
		}
		else
		{
			System.arraycopy(b, offset, data, end, len);
			end += len;
			return;
		}
		pos = 0;
		end = pending;
		System.arraycopy(b, offset, data, end, len);
		end += len;
	}

	@Override
	public synchronized int available()
	{
		return end - pos;
	}

	@Override
	public synchronized int read()
	{
		return pos < end ? data[pos++] & 0xff : -1;
	}

	@Override
	public synchronized int read(byte[] b, int offset, int len)
	{
		if (len == 0)
		{
			return 0;
		}
		if (pos >= end)
		{
			return -1;
		}
		int n = Math.min(len, end - pos);
		System.arraycopy(data, pos, b, offset, n);
		pos += n;
		return n;
	}

	@Override
	public synchronized void close()
	{
		closed = true;
		pos = end;
	}
}

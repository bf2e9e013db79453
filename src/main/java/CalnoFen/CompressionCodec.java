/*
 * A stateful deflate codec. compress keeps one DeflaterOutput across calls and sync-flushes each
 * chunk, so each returned array holds only that call's output and can be inflated as it arrives.
 * On the inflate side, setInput creates an InflaterInput on the first call and appends later input
 * to the same buffer, so decompress continues one stream across calls. close ends whichever
 * streams exist.
 */
package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class CompressionCodec
{
	private ByteArrayOutputStream compressedData = null;
	private InputBuffer inputSource = null;
	private DeflaterOutput deflaterStream = null;
	private InflaterInput inflaterStream = null;
	
	/**
	 * The level is read only when the deflater is first created, so changing it after the first
	 * compress has no effect.
	 */
	private int compressionLevel = 4;
	
	public CompressionCodec()
	{
	}
	
	public byte[] compress(byte[] buf) throws EdiParseException
	{
		return compress(buf, 0, buf.length);
	}
	
	public byte[] compress(byte[] buf, int idx, int len) throws EdiParseException
	{
		byte[] buffer = null;
		
		try
		{
			// The deflater is created once and reused, so later chunks depend on the compression
			// state left by earlier ones.
			if (compressedData == null)
			{
				compressedData = new ByteArrayOutputStream();
				deflaterStream = new DeflaterOutput(compressedData);
				deflaterStream.setSyncFlush(true);
				deflaterStream.setLevel(compressionLevel);
			}
			
			deflaterStream.write(buf, idx, len);
			// With sync flush set, flush pushes all pending input out as complete blocks, so the
			// bytes taken below can be decoded without waiting for more data.
			deflaterStream.flush();

			buffer = compressedData.toByteArray();
			
			// Resetting the buffer means the next call returns only its own new bytes.
			compressedData.reset();
		} 
		catch (IOException e1)
		{
			throw new EdiParseException(e1);
		}
		
		return buffer;
	}
	
	public byte[] decompress(byte[] buf, int idx, int len) throws EdiParseException
	{
		this.setInput(buf, idx, len);
		
		ByteArrayBuilder outputData = new ByteArrayBuilder();
		byte[] outputBuffer = new byte[2000];
		
		int x = 0;
		
		// The loop reads in 2000-byte pieces until the inflater returns 0 or less.
		while ((x = readInflated(outputBuffer, 0, outputBuffer.length)) > 0)
		{
			outputData.append(outputBuffer, 0, x);
		}

		return outputData.toByteArray();
	}
	
	public void setInput(byte[] b, int offset, int len)
	{
		try
		{
			// Only the first input decides between zlib and raw deflate. Later chunks are appended
			// to the same stream.
			if (inputSource == null)
			{
				inputSource = new InputBuffer(
					ByteStrings.copy(b, offset, len));
				
				inflaterStream = new InflaterInput(inputSource);
				// a zlib header (RFC 1950: CM 8, header check) as MODE Z peers and compress() send, else raw deflate
				inflaterStream.setNowrap(len < 2 || (b[offset] & 0x0f) != 8 || ((b[offset] & 0xff) << 8 | (b[offset + 1] & 0xff)) % 31 != 0);
				inflaterStream.setSyncFlush(true);
			}
			else
			{
				inputSource.append(b, offset, len);
			}
		}
		catch (IOException e)
		{
			throw new EdiParseException(e);
		}
	}
	
	public int readInflated(byte[] b, int offset, int len)
	{
		try
		{
			return inflaterStream.read(b, offset, len);
		}
		catch (IOException e)
		{
			throw new EdiParseException(e);
		}
	}
	
	public void close()
	{
		try
		{
			if (deflaterStream != null)
			{
				deflaterStream.close();
			}
			if (inflaterStream != null)
			{
				inflaterStream.close();
			}
		}
		catch (IOException e)
		{
			throw new EdiParseException(e);
		}
	}
	
	public void setCompressionLevel(int level)
	{
		// Takes effect only if no compress call has created the deflater yet.
		this.compressionLevel = level;
	}
}

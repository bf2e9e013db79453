package CalnoFen;

import java.io.IOException;
import java.io.InputStream;

/**
 * Range decoder of LZMA: decodes bits against adaptive 11-bit probabilities.
 */
class RangeDecoder
{
	static final int NUM_BIT_MODEL_TOTAL_BITS = 11;
	static final int BIT_MODEL_TOTAL = 1 << NUM_BIT_MODEL_TOTAL_BITS;
	static final int NUM_MOVE_BITS = 5;
	private static final int TOP_MASK = ~((1 << 24) - 1);

	private InputStream in;
	private int range = -1;
	private int code;
	private boolean started = false;

	/** Sets every probability to one half. */
	public static void initBitModels(short[] probs)
	{
		for (int i = 0; i < probs.length; i++)
		{
			probs[i] = BIT_MODEL_TOTAL >>> 1;
		}
	}

	public void setInput(InputStream in)
	{
		this.in = in;
	}

	/**
	 * Starts decoding anew: the five start bytes of the range coder are read
	 * from the input before the next bit is decoded.
	 */
	public void reset()
	{
		range = -1;
		code = 0;
		started = false;
	}

	private void start() throws IOException
	{
		if (!started)
		{
			started = true;
			for (int i = 0; i < 5; i++)
			{
				code = (code << 8) | readByte();
			}
		}
	}

	private int readByte() throws IOException
	{
		if (in == null)
		{
			throw new IOException("No LZMA input.");
		}
		int b = in.read();
		if (b < 0)
		{
			throw new IOException("Unexpected end of the LZMA data.");
		}
		return b;
	}

	/** Decodes one bit with the probability probs[index] and adapts it. */
	public int decodeBit(short[] probs, int index) throws IOException
	{
		start();
		int prob = probs[index];
		int newBound = (range >>> NUM_BIT_MODEL_TOTAL_BITS) * prob;
		int bit;
		if ((code ^ 0x80000000) < (newBound ^ 0x80000000))
		{
			range = newBound;
			probs[index] = (short) (prob + ((BIT_MODEL_TOTAL - prob) >>> NUM_MOVE_BITS));
			bit = 0;
		}
		else
		{
			range -= newBound;
			code -= newBound;
			probs[index] = (short) (prob - (prob >>> NUM_MOVE_BITS));
			bit = 1;
		}
		if ((range & TOP_MASK) == 0)
		{
			code = (code << 8) | readByte();
			range <<= 8;
		}
		return bit;
	}

	/** Decodes numBits bits of equal probability. */
	public int decodeDirectBits(int numBits) throws IOException
	{
		start();
		int result = 0;
		for (int i = numBits; i != 0; i--)
		{
			range >>>= 1;
			int t = (code - range) >>> 31;
			code -= range & (t - 1);
			result = (result << 1) | (1 - t);
			if ((range & TOP_MASK) == 0)
			{
				code = (code << 8) | readByte();
				range <<= 8;
			}
		}
		return result;
	}
}

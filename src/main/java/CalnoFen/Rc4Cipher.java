/*
 * Implements the RC4 key schedule and keystream generator. setKey resets both stream counters and
 * permutes the 256-entry state, and fillBytes then emits keystream bytes, carrying the counters
 * between calls so the stream continues.
 */
package CalnoFen;

public class Rc4Cipher extends RandomSourceBase {
	private int sBox[] = new int[256];
	private int counters[] = new int[2];
	
	public Rc4Cipher() {		
		counters[0] = counters[1] = 0;
	}
	
	public void setKey(byte[] key) {		
		int index1, index2;
		
		counters[0] = counters[1] = 0;
		
		// With a null or empty key, only the counters are reset and the state table keeps its
		// previous contents.
		if(key == null || key.length == 0)
		{
			return;
		}
		
		for(int i = 0; i < 256; i++)
		{
			sBox[i] = i;
		}
		
		index1 = index2 = 0;
		
		int k = 0;		
		for(int i = 0; i < 256; i++)
		{
			k = sBox[i];
			index2 = (index2 + sBox[i] + key[i % key.length]) % 256;
			// Masking turns a negative remainder from a negative key byte into its 0..255
			// equivalent, so -5 becomes 251.
			index2 &= 0xff;			
			sBox[i] = sBox[index2];
			sBox[index2] = k;
		}
	}
	
	/**
	 * XORs the buffer in place with as many keystream bytes as it holds, so running it again from
	 * the same key restores the input.
	 */
	public void transformCopy(byte[] data) {
		if(data == null)
		{
			return;
		}
		byte[] stream = new byte[data.length];
		fillBytes(stream);
		for(int i = 0; i < data.length; i++)
		{
			data[i] ^= stream[i];
		}
	}
	
	// overwrites the buffer with the next keystream bytes
	public void fillBytes(byte[] data) {
		
		if(data == null || data.length <= 0)
		{
			return;
		}
		
		int a = counters[0], b = counters[1];
		
		int c = 0;
		for(int i = 0; i < data.length; i++)
		{
			a = (a + 1) & 0xff;
			b = (b + sBox[a]) & 0xff;
			
			c = sBox[a];
			sBox[a] = sBox[b];
			sBox[b] = c;
			
			data[i] = (byte)(sBox[(sBox[a] + sBox[b]) & 0xff] & 0xff);
		}
		counters[0] = a;
		counters[1] = b;
	}
}

/*
 * Holds a byte array together with a public timestamp and counter.
 */
package CalnoFen;

class ByteArrayHolder
{

	public byte[] data = null;
	public long timestamp = 0;
	public int count = 0;
	
	ByteArrayHolder(byte[] data)
	{
		this.data = data;
	}
}

package CalnoFen;

/** A byte buffer of a fixed capacity handed out by a BufferPool, the pool it belongs to. */
class PooledBuffer
{
	private final byte[] data;
	private final BufferPool pool;

	PooledBuffer(int size, BufferPool pool)
	{
		this.data = new byte[size];
		this.pool = pool;
	}

	int capacity()
	{
		return data.length;
	}
}

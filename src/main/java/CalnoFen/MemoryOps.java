package CalnoFen;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Native memory access through sun.misc.Unsafe: copies bytes to an address, or into newly
 * allocated memory whose address it returns.
 */
final class MemoryOps
{
	private static final Unsafe UNSAFE;

	static
	{
		try
		{
			Field f = Unsafe.class.getDeclaredField("theUnsafe");
			f.setAccessible(true);
			UNSAFE = (Unsafe)f.get(null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	private MemoryOps()
	{
	}

	/** Copies length bytes of data from offset to the memory at address. */
	static void writeAt(long address, byte[] data, int offset, int length)
	{
		UNSAFE.copyMemory(data, Unsafe.ARRAY_BYTE_BASE_OFFSET + offset, null, address, length);
	}

	/** Allocates length bytes of memory, copies the bytes of data from offset into it and returns its address. */
	static long update(byte[] data, int offset, int length)
	{
		long address = UNSAFE.allocateMemory(Math.max(1, length));
		writeAt(address, data, offset, length);
		return address;
	}
}

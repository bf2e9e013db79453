package CalnoFen;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.TreeSet;

/**
 * The central directory of a zip archive, read from its bytes: for each entry, in directory order,
 * the offset of its local header and its record (the central directory record and the size the
 * entry takes in the archive: local header, data and data descriptor).
 */
class ZipDirectory
{
	static class Record
	{
		final String name;
		final byte[] central;
		final long lastModified;
		long size;
		/** The entry's data, stored and decompressed. */
		long compressedSize, uncompressedSize;

		Record(String name, byte[] central, long lastModified)
		{
			this.name = name;
			this.central = central;
			this.lastModified = lastModified;
		}

		/** The bytes the entry takes in the archive. */
		public long getSize()
		{
			return size;
		}
	}

	final Record[] records;
	final long[] offsets;
	/** The archive comment as stored (raw bytes). */
	final byte[] comment;

	ZipDirectory(byte[] data)
	{
		int end = data.length - 22;
		while (end >= 0 && get(data, end, 4) != 0x06054b50L)
		{
			end--;
		}
		if (end < 0)
		{
			throw new IllegalArgumentException("Not a zip archive: no end of central directory record.");
		}
		int count = (int) get(data, end + 10, 2);
		int start = (int) get(data, end + 16, 4);
		int size = (int) get(data, end + 12, 4);
		comment = java.util.Arrays.copyOfRange(data, end + 22, end + 22 + (int) get(data, end + 20, 2));
		// zip64: the zip64 end record (56 bytes) and its locator (20 bytes) stand before the end record
		if (end >= 76 && get(data, end - 20, 4) == 0x07064b50L && get(data, end - 76, 4) == 0x06064b50L)
		{
			end -= 76;
			count = (int) get(data, end + 32, 8);
			size = (int) get(data, end + 40, 8);
			start = (int) get(data, end + 48, 8);
		}
		// data before the archive (self-extracting): the directory really starts at end - size
		int shift = end - size - start;
		start += shift;
		records = new Record[count];
		offsets = new long[count];
		TreeSet<Long> starts = new TreeSet<Long>();
		starts.add((long) start);
		for (int i = 0, p = start; i < count; i++)
		{
			int length = 46 + (int) (get(data, p + 28, 2) + get(data, p + 30, 2) + get(data, p + 32, 2));
			records[i] = new Record(new String(data, p + 46, (int) get(data, p + 28, 2), java.nio.charset.StandardCharsets.UTF_8),
				java.util.Arrays.copyOfRange(data, p, p + length), fromDosTime(get(data, p + 12, 4)));
			// sizes and offset; those that are 0xFFFFFFFF are in the zip64 extra field (id 1), in this order
			long[] fields = { get(data, p + 24, 4), get(data, p + 20, 4), get(data, p + 42, 4) };
			int extra = p + 46 + (int) get(data, p + 28, 2), extraEnd = extra + (int) get(data, p + 30, 2);
			while (extra + 4 <= extraEnd && get(data, extra, 2) != 1)
			{
				extra += 4 + (int) get(data, extra + 2, 2);
			}
			for (int k = 0, y = extra + 4; k < 3 && extra + 4 <= extraEnd; k++)
			{
				if (fields[k] == 0xFFFFFFFFL)
				{
					fields[k] = get(data, y, 8);
					y += 8;
				}
			}
			records[i].uncompressedSize = fields[0];
			records[i].compressedSize = fields[1];
			offsets[i] = fields[2] + shift;
			starts.add(offsets[i]);
			p += length;
		}
		for (int i = 0; i < count; i++)
		{
			records[i].size = starts.higher(offsets[i]) - offsets[i];
		}
	}

	public long getHeaderOffset(int index)
	{
		return offsets[index];
	}

	public Record getRecord(int index)
	{
		return records[index];
	}

	static long get(byte[] data, int offset, int length)
	{
		long value = 0;
		for (int i = length - 1; i >= 0; i--)
		{
			value = value << 8 | (data[offset + i] & 0xff);
		}
		return value;
	}

	static long fromDosTime(long dos)
	{
		int date = (int) (dos >> 16);
		int time = (int) dos;
		return LocalDateTime.of(1980 + (date >> 9 & 0x7f), Math.max(1, date >> 5 & 15), Math.max(1, date & 31),
			time >> 11 & 31, time >> 5 & 63, (time & 31) * 2).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static long toDosTime(long millis)
	{
		LocalDateTime t = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), ZoneId.systemDefault());
		if (t.getYear() < 1980)
		{
			t = LocalDateTime.of(1980, 1, 1, 0, 0);
		}
		return (long) ((t.getYear() - 1980) << 9 | t.getMonthValue() << 5 | t.getDayOfMonth()) << 16
			| t.getHour() << 11 | t.getMinute() << 5 | t.getSecond() / 2;
	}
}

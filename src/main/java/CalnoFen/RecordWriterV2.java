/*
 * Declares a smaller set of the same record-writing calls, without the integer, count and
 * binary-entry writes.
 */
package CalnoFen;

public interface RecordWriterV2
{
	void writeTagged(int tag, String text);

	void writeNamed(int tag, String name);

	void writeFlagged(int tag, String attr);

	void writeAttribute(String tag, String data);

	void writeBinary(String tag, byte[] data);

	void writeRecord(byte[] tag, String data, String attr, String value, boolean[] flag);

	void writeText(String value);

	void writeBlock(int recordNumber, long pos, int length, byte[] data);
}

/*
 * Callback contract for a writer that is fed output piece by piece: tagged or named values,
 * integers, attributes, binary payloads, records, text, a record count, and blocks placed by
 * record number and position.
 */
package CalnoFen;

public interface As2SenderListener {

	public abstract void writeTagged(int tag, String text);

	public abstract void writeNamed(int tag, String name);

	public abstract void writeInt(int i);

	public abstract void writeFlagged(int tag, String attr);

	public abstract void writeAttribute(String tag, String data);

	public abstract void writeBinary(String tag, byte[] data);

	public abstract void writeBinaryEntry(String tag, String data, String attr, byte[] value);

	/**
	 * Unlike the other tagged methods, this one takes its tag as a byte array and adds a boolean
	 * flag array.
	 */
	public abstract void writeRecord(byte[] tag,
	                       String data,
	                       String attr,
	                       String value,
	                       boolean[] flag);

	public abstract void writeText(String value);

	public abstract void writeCount(int records);

	public abstract void writeBlock(int recordNumber, long pos, int length, byte[] data);

}

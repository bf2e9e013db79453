/*
 * A callback sink that receives row data piece by piece: messages, indexed fields, named fields, a
 * count, binary data with a length and flags, and an end call for an index. Progress callbacks
 * come from ProgressListener2.
 */
package CalnoFen;

public interface RowHandler extends ProgressListener2 {
	void onMessage(String kind, int index, String value);
	void onField(int index, String value);
	void onNamedField(int index, String name);
	void onCount(int count);
	void onBinary(int index, long length, int flags, byte[] data);
	void onEnd(int index);
}

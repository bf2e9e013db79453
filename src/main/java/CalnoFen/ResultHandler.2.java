/*
 * Callbacks for writing values and labels, plain or indexed, and binary content.
 */
package CalnoFen;

public interface ResultHandler {

	void writeIndexedValue(int index, String value);

	void writeBinary(byte[] value, String name, String type, String encoding, boolean[] isPassword);

	void writeValue(String value);

	void writeLabel(String label);

	void writeIndexedLabel(int index, String label);
}

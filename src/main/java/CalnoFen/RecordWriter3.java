/*
 * Declares a writer that emits values under container and tag names: boolean, integer and string
 * arrays, binary payloads with flag arrays, text, raw content, elements, comments and attributes.
 * Most methods take the container name first, followed by a length or an ordinal or tag prefix.
 * Only the signatures are fixed here, and each implementation decides the output format.
 */
package CalnoFen;

public interface RecordWriter3 {
	void writeBoolArray(String container, int length, boolean[] value);
	void writeStringArrays(String container, int length, String rootName, int[] nodeCounts, String[] nodeNames, String[] values, String[] attributes);
	void writeIntString(String container, int length, String idPrefix);

	void writeBoolean(String container, String tag, boolean[] value);
	void writeIntArray(String container, int length, String innerTag, int[] value, boolean[] dups);
	void writeBinary(String container, String ordinalTag, byte[] value);
	/**
	 * Unlike most methods here, writeAttribute takes no container name.
	 */
	void writeAttribute(String name, String value);
	void writeBinaryFlags(String container, String ordinalTag, String tagPrefix, byte[] payload, boolean[] flags);
	void writeOptionalBinary(String container, String ordinalTag, String tagPrefix, byte[] payload, boolean[] flags);
	void writeBinaryValue(String container, String ordinalTag, String tagPrefix, byte[] payload);
	void writeText(String tag, String value);
	void writeRaw(String tag, String value);
	void writeElement(String tag, String value);
	void writeComment(String tag, String value);

	void writeIntValue(String container, int length, String tagPrefix, String value);
	void writeComplexRecord(String container, String tagPrefix, String tag, String entityName, String typeName, boolean[] nullables, boolean[] collections, String[] encodings, String fieldSeparator);
	void writeStringInt(String container, String tagPrefix, int flags);
}

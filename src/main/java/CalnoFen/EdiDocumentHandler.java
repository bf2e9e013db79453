/*
 * Declares write callbacks that take reference ids, names and raw text or byte values, on top of
 * the ProgressListener2 callbacks it extends. The interface holds no state and sets no call order
 * of its own.
 */
package CalnoFen;

public interface EdiDocumentHandler extends ProgressListener2 {

    void writeTextField(int referenceDesignator, String data);

    void writeNamedField(String description, int backRefId, String identifier);

    void writeTextValue(int refId, String name);

    void writeNote(int subId, String format);

    void flush();

    void writeAttribute(int refId, String name, String value);

    void writeBinaryField(int refId, String messageName, int dataLength, byte[] data, boolean flag1, boolean flag2);

    void writeNumberField(String valueId, int numericalValue, int subKey);

    void writeIntField(String name, int value);

    void writeRange(int loopId, int level, int subLevel, int elementId);

    void writeBinaryValue(int refId, String name, int dataLength, byte[] value, boolean isEndOfSegment,
                                 boolean isObfuscate);
}

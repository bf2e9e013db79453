/*
 * Declares setter callbacks that push flags, counts, string arrays and binary data into an
 * implementer; it holds no state or logic.
 */
package CalnoFen;

public interface FieldValueSink {

    public void setFlags(int fieldMask, boolean[] nullIndicators);

    public void setCount(int rowCount);

    public void setNamedFlags(String valString, int fieldCount, int fieldLength, String fieldHeaders, boolean[] inclusionMask );

    public void setStrings(String[] data, boolean[] skipMask);

    public void setBlob(byte[] data, String contentType, long length, int rowIndex);
}

/*
 * Callbacks for writing results: values and records by index, name-value pairs, binary records
 * with their data, and named values.
 */
package CalnoFen;

public interface ResultWriter3 {
  
  void writeIndexedValue(int i, String Message);

  void writeIndexedRecord(int i, String name, int type, String transId,
                          boolean error);

  void writeIndexedPair(int i, String name, String value);

  void writeBinaryRecord(String name, int type, byte[] data, String dataId,
                         String length, String transId, boolean[] error);

  void writeNamedValue(String name, int type, String Message);
  
}

/*
 * Declares the callbacks a qbxml parser reports into: typed fields, strings by index, key or
 * position, counts, and raw binary data and records. It holds no behavior, so each implementation
 * decides how these values are stored.
 */
package CalnoFen;

/**  
 *  This interface receives the values produced while parsing a qbxml
 *  message.
 */
public interface QbxmlEventSink
{
  public void addFieldWithType(String name, int type, String value);
  
  public void setCount(int count);
  public void setStringAt(int index, String value);
  public void setPair(String key, String value);
  
  public void setStringAtWithLength(int index, String value, int count);
  public void setStringByIndex(int index, String value);
  
  public void addBinaryData(byte[] buffer, String val, String ends, String format,
      boolean[] literal);
  
  public void addString(String value);
  public void setIndex(int index);
  public void addBinaryRecord(int field, long flag, int count, byte[] buffer, boolean finished);
}

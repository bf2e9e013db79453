/*
 * Callback interface for reporting results: a message with a code, one record's fields with raw
 * bytes and a value, and named insert, update, delete and remove events. The binary variants carry
 * byte data, type and table names and a flag array.
 */
package CalnoFen;

public abstract interface ResultHandler2
{
  public abstract void onMessage(int code, String message);
  
  public abstract void onRecord(int index, String name, int type, String typeName, String label, String table, String schema, boolean flag, byte[] data, String value, int size);
  
  public abstract void onInsert(String name, int index, int length, String value);
  
  public abstract void onUpdate(String name, int index, int length, String value);
  
  public abstract void onDelete(String name, int index, String value);
  
  public abstract void onBinaryInsert(String name, int index, byte[] data, String typeName, String table, String value, boolean[] flags);
  
  public abstract void onBinaryUpdate(String name, int index, byte[] data, String typeName, String table, String value, boolean[] flags);
  
  public abstract void onRemove(String name, int index, String value);
}

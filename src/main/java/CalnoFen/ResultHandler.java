/*
 * Declares callbacks through which query results are delivered, covering errors, column names for
 * an object, rows, values, indexed values, names and flag sets.
 */
package CalnoFen;

/**
 *  The interface designated to handle the data rows of the query
 *  result.
 * @exclude 
 */
public interface ResultHandler
{
  public void onError(int Index, String Message);

  public void onColumns(String ObjectName, String DatabaseName,
                        String SchemaName, String[] ColumnNames);

  public void onRow(String DatabaseName, String SchemaName, String ObjectName);
  public void onValue(String DatabaseName, String SchemaName,
                      String ObjectName, String Value);
  public void onIndexedValue(String Value, String Level, int Ordinal);
  public void onName(String Value);
  /**
   * Receives a long source value together with a mask size, a mask count and a boolean array of
   * flags.
   */
  public void onFlags(long Src, int nMaskSize, int nMaskCount, boolean[] MaskedFlags);
}

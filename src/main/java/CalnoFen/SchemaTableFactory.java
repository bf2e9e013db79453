/*
 * Builds an in-memory result table: column metadata comes from ColumnSpec names and types, and
 * each row comes from a Vector of values.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SchemaTableFactory
{
  /**
   * Ten column definitions, each a name followed by two numbers that are passed to ColumnSpec
   * unchanged.
   */
  public static final ColumnSpec[] columnDefinitions = { new ColumnSpec("TypeName", 255, 12), new ColumnSpec("ProviderDbType", 255, 4), new ColumnSpec("ColumnSize", 255, 4), new ColumnSpec("CreateFormat", 255, 12), new ColumnSpec("CreateParameters", 255, 12), new ColumnSpec("DataType", 255, 12), new ColumnSpec("IsFixedLength", 255, 16), new ColumnSpec("IsFixedPrecisionScale", 255, 16), new ColumnSpec("MaximumScale", 255, 4), new ColumnSpec("MinimumScale", 255, 4) };
  
  /**
   * Each column gets a SystemDataType extended property from DbConnection.getTypeName. Each
   * element of values must be a Vector, and its elements become one row in order. An empty values
   * produces columns but no rows.
   */
  public static ResultCursor buildTable(ColumnSpec[] columnsNames, Vector values, ExecutionContext metaData)
  {
    int columnCount = columnsNames.length;
    
    ResultColumnInfo[] columnInfos = new ResultColumnInfo[columnCount];
    for (int i = 0; i < columnCount; i++)
    {
      List extendedProps = new ArrayList();
      extendedProps.add("SystemDataType");
      extendedProps.add(DbConnection.getTypeName(columnsNames[i].type));
      
      columnInfos[i] = new ResultColumnInfo(-1, "", "", "", "", columnsNames[i].name, columnsNames[i].name, columnsNames[i].type, 0, 2000, 0, 0, false, false, false, true, true, false, false, null, null, extendedProps);
    }
    ResultTable tbl = new ResultTable(columnInfos, metaData);
    for (Object value : values)
    {
      Vector row = (Vector)value;
      tbl.addRow(row.toArray());
    }
    return tbl;
  }
}

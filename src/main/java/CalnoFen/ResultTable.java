package CalnoFen;

import java.util.Arrays;
import java.util.Vector;

/**
 * A table held in memory: named columns and rows of text values, read row by row with {@link #next()}.
 */
class ResultTable
{
  private String[] columnNames;
  private final Vector<String[]> rows = new Vector<String[]>();
  private int position = -1;

  ResultTable(String[] columnNames)
  {
    this.columnNames = columnNames;
  }

  String[] getColumnNames()
  {
    return columnNames;
  }

  /** Adds a column, NULL in the rows already held. */
  void addColumn(String name)
  {
    columnNames = Arrays.copyOf(columnNames, columnNames.length + 1);
    columnNames[columnNames.length - 1] = name;
  }

  int rowCount()
  {
    return rows.size();
  }

  void addRow(String[] values)
  {
    rows.add(values);
  }

  /** Moves to the next row; false after the last one. */
  boolean next()
  {
    if (position < rows.size()) position++;
    return position < rows.size();
  }

  /** Goes back before the first row. */
  void reset()
  {
    position = -1;
  }

  /** The value of a column of the current row (null if the row has no such value). */
  String getValue(int column)
  {
    String[] row = rows.get(position);
    return column < 0 || column >= row.length ? null : row[column];
  }
}

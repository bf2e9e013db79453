package CalnoFen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The tables a connection keeps in memory, by name (without regard to case): the temporary tables that
 * INSERT INTO Table#TEMP fills for bulk statements, and the results of the last batch ("LastResultInfo").
 */
class ResultStore
{
  private final Hashtable<String, ResultTable> tables = new Hashtable<String, ResultTable>();

  /** The table of that name, before its first row; null if there is none. */
  ResultTable getTable(String name)
  {
    ResultTable table = tables.get(name.toLowerCase());
    if (table != null) table.reset();
    return table;
  }

  /** Adds a row to the table of that name; the first row gives the columns of a new table, a later one adds those it names first. */
  synchronized void put(String name, Bridge row) throws ProcessingException
  {
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> values = new ArrayList<String>();
    HashMap map = row.getMap();
    if (map != null && !map.isEmpty())
    {
      Vector list = row.getList();
      for (Iterator it = map.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry e = (Map.Entry) it.next();
        int i = ((Integer) e.getValue()).intValue();
        names.add((String) e.getKey());
        values.add(i < list.size() && list.get(i) != null ? list.get(i).toString() : null);
      }
    }
    else
    {
      for (String n : row.listNames())
      {
        names.add(n);
        values.add(row.getAttribute(n));
      }
    }
    ResultTable table = tables.get(name.toLowerCase());
    if (table == null)
    {
      table = new ResultTable(names.toArray(new String[names.size()]));
      tables.put(name.toLowerCase(), table);
    }
    for (String n : names)
      if (StringUtils.indexOf(table.getColumnNames(), n) < 0) table.addColumn(n);
    String[] cells = new String[table.getColumnNames().length];
    for (int i = 0; i < cells.length; i++)
    {
      int at = StringUtils.indexOf(names.toArray(new String[names.size()]), table.getColumnNames()[i]);
      cells[i] = at < 0 ? null : values.get(at);
    }
    table.addRow(cells);
  }

  /** The rows of a table as items (one attribute per column); none if there is no such table. */
  Bridge[] fetchRows(String name) throws ProcessingException
  {
    ResultTable table = getTable(name);
    if (table == null) return new Bridge[0];
    Vector<Bridge> rows = new Vector<Bridge>();
    while (table.next())
    {
      Bridge row = ContextFactory.createContext();
      for (int i = 0; i < table.getColumnNames().length; i++)
      {
        if (table.getValue(i) != null) row.setAttribute(table.getColumnNames()[i], table.getValue(i));
      }
      rows.add(row);
    }
    return rows.toArray(new Bridge[rows.size()]);
  }
}

package CalnoFen;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The base of the writers of a response document (HTML table, JSON): which columns are written (the
 * selection), and how (the field mappings: a label for the header and a format for the values of a column).
 */
public abstract class ResponseFormatter implements ResultWriter
{
  /** One column's mapping: its label (header) and its format (a java.text number or date pattern). */
  public static class FieldMapping
  {
    public String label;
    public String format;

    public FieldMapping(String label, String format)
    {
      this.label = label;
      this.format = format;
    }
  }

  /** The columns written, by name; none selected or "*" writes all. */
  public Hashtable selectedColumns = new Hashtable();
  /** Column name to {@link FieldMapping}; the key "*" adds the columns of each row. Null: none. */
  public Hashtable fieldMappings = null;
  /** True: the columns are those of the field mappings, not those of the first row. */
  public boolean fixedColumns = false;
  /** True: the header shows the column names, not their labels. */
  public boolean useRawNames = false;

  @Override
  public void initResponse(Context ctx) throws ProcessingException
  {
    if (selectedColumns == null)
    {
      selectedColumns = new Hashtable();
    }
  }

  /** The mapped columns (without "*"). */
  protected Vector getColumnList()
  {
    Vector columns = new Vector();
    if (fieldMappings != null)
    {
      for (Enumeration e = fieldMappings.keys(); e.hasMoreElements(); )
      {
        String k = e.nextElement().toString();
        if (!k.equals("*"))
        {
          columns.add(k);
        }
      }
    }
    return columns;
  }

  private FieldMapping mappingOf(String column)
  {
    return fieldMappings == null || column == null ? null : (FieldMapping) fieldMappings.get(column);
  }

  /** The label of a column, null if it has none. */
  protected String getAlias(String column)
  {
    FieldMapping m = mappingOf(column);
    return m == null ? null : m.label;
  }

  /** The format of a column's values, null if it has none. */
  protected String getFormat(String column)
  {
    FieldMapping m = mappingOf(column);
    return m == null ? null : m.format;
  }

  /**
   * A value in a format: a number by a DecimalFormat pattern, a date (yyyy-MM-dd, with time) by a
   * SimpleDateFormat pattern; any other value, or a pattern that does not apply, leaves it as it is.
   */
  protected String formatValue(String value, String format)
  {
    try
    {
      return new DecimalFormat(format).format(new BigDecimal(value.trim()));
    }
    catch (RuntimeException notNumber)
    {
    }
    String[] dateForms = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
    for (int i = 0; i < dateForms.length; i++)
    {
      try
      {
        SimpleDateFormat in = new SimpleDateFormat(dateForms[i]);
        in.setLenient(false);
        java.text.ParsePosition pos = new java.text.ParsePosition(0);
        java.util.Date d = in.parse(value.trim(), pos);
        if (d != null && pos.getIndex() == value.trim().length())
        {
          return new SimpleDateFormat(format).format(d);
        }
      }
      catch (RuntimeException badPattern)
      {
        return value;
      }
    }
    return value;
  }
}

package CalnoFen;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows with named columns, as the local engine reads them from a source and gives them back.
 */
public class LocalTable
{
	private final String[] columns;
	private final List<Row> rows = new ArrayList<Row>();
	/** The columns as their source describes them (null, or null for a column, where it does not). */
	private ResultColumn[] info;

	public LocalTable(String... columns)
	{
		this.columns = columns;
	}

	public String[] getColumns()
	{
		return columns;
	}

	public ResultColumn[] getColumnInfo()
	{
		return info;
	}

	public LocalTable setColumnInfo(ResultColumn[] info)
	{
		this.info = info;
		return this;
	}

	public List<Row> getRows()
	{
		return rows;
	}

	public int getRowCount()
	{
		return rows.size();
	}

	/** Adds a row given by its values, in column order. */
	public LocalTable addRow(Object... values)
	{
		rows.add(new Row(values));
		return this;
	}

	public void add(Row row)
	{
		rows.add(row);
	}

	/** The index of a column (case-insensitive), -1 if none. */
	public int indexOf(String column)
	{
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i].equalsIgnoreCase(column))
				return i;
		}
		return -1;
	}

	/** The value of a cell. */
	public Object getValue(int row, int column)
	{
		return rows.get(row).getCell(column).getObject();
	}

	/**
	 * The rows as a result cursor. A column's type is that of its source, else of its first non-null value (text
	 * if it has none); dates become timestamps.
	 */
	public ResultCursor toCursor(String tableName)
	{
		ResultColumn[] info = new ResultColumn[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			Object sample = null;
			for (int r = 0; r < rows.size() && sample == null; r++)
				sample = rows.get(r).getCell(i).getObject();
			info[i] = this.info != null && this.info[i] != null ? this.info[i] : ResultColumnInfo.of(tableName, columns[i], sqlTypeOf(sample), 2000);
		}
		List<List> data = new ArrayList<List>();
		for (Row r : rows)
		{
			Object[] values = r.toArray();
			for (int i = 0; i < values.length; i++)
			{
				if (values[i] instanceof DateTimeValue)
					values[i] = new java.sql.Timestamp(((DateTimeValue) values[i]).getDateValue().getTime());
			}
			data.add(Arrays.asList(values));
		}
		return new RowResultSet(info, data);
	}

	private static int sqlTypeOf(Object v)
	{
		if (v instanceof Integer || v instanceof Short || v instanceof Byte)
			return Types.INTEGER;
		if (v instanceof Long)
			return Types.BIGINT;
		if (v instanceof Double || v instanceof Float)
			return Types.DOUBLE;
		if (v instanceof BigDecimal)
			return Types.DECIMAL;
		if (v instanceof Boolean)
			return Types.BOOLEAN;
		if (v instanceof DateTimeValue || v instanceof java.util.Date)
			return Types.TIMESTAMP;
		if (v instanceof byte[])
			return Types.VARBINARY;
		return Types.VARCHAR;
	}
}

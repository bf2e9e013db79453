package CalnoFen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The rows of a select read from a list of items (one item a row, its attributes the columns): the decoder gives
 * the column each select item reads, the table map the columns of a table for its *. The rows are made when the
 * cursor is first read.
 */
public class ListResultSet implements ResultCursor
{
	private final CoreConnection connection;
	private final BaseStatement select;
	private final List<Bridge> items;
	private BaseResolver decoder;
	private Hashtable tables;
	private RowResultSet rows;
	private CursorObserver observer;

	public ListResultSet(CoreConnection connection, BaseStatement select, List<Bridge> items)
	{
		this.connection = connection;
		this.select = select;
		this.items = items;
	}

	public void setDecoder(BaseResolver decoder)
	{
		this.decoder = decoder;
	}

	/** The columns of the tables, by lower-cased table name ({@link ColumnSet}s). */
	public void setSortMap(Hashtable tables)
	{
		this.tables = tables;
	}

	private RowResultSet rows() throws Exception
	{
		if (this.rows != null)
			return this.rows;
		TableRef table = this.select.getSource();
		String tableName = table == null ? null : table.getName();
		List<ResultColumn> columns = new ArrayList<ResultColumn>();
		for (BaseNode item : this.select.getColumns())
		{
			if (item instanceof Wildcard)
			{
				ColumnSet declared = this.tables == null || tableName == null ? null : (ColumnSet) this.tables.get(tableName.toLowerCase());
				if (declared != null)
				{
					for (ResultColumn c : declared.getColumns())
						columns.add(c);
				}
				else
				{
					for (String name : attributeNames())
						columns.add(ResultColumnInfo.of(tableName, name, java.sql.Types.VARCHAR, 2000));
				}
				continue;
			}
			ResultColumn c = this.decoder == null ? null : this.decoder.resolveColumn(table, item);
			columns.add(c != null ? c : ResultColumnInfo.of(tableName, item.getName(), java.sql.Types.VARCHAR, 2000));
		}
		ResultColumn[] info = columns.toArray(new ResultColumn[columns.size()]);
		List<List> values = new ArrayList<List>();
		for (Bridge bridge : this.items)
		{
			List<Object> row = new ArrayList<Object>(info.length);
			for (ResultColumn c : info)
			{
				String v = ProviderRequest.valueOf(bridge, c.getColumnName());
				row.add(v == null ? null : RowResultSet.convert(v, c.getDataType()));
			}
			values.add(row);
		}
		this.rows = new RowResultSet(info, values);
		if (this.observer != null)
			this.rows.setObserver(this.observer);
		return this.rows;
	}

	private List<String> attributeNames()
	{
		List<String> names = new ArrayList<String>();
		for (Bridge bridge : this.items)
			for (String n : bridge.listNames())
				if (n != null && !n.startsWith("@") && !names.contains(n))
					names.add(n);
		return names;
	}

	public ResultColumn[] getColumns() throws Exception { return rows().getColumns(); }
	public boolean next() throws Exception { return rows().next(); }
	public boolean hasNext() throws Exception { return rows().hasNext(); }
	public boolean move(int delta) throws Exception { return rows().move(delta); }
	public Object getValue(int index) throws Exception { return rows().getValue(index); }
	public Object getValueAt(int column, int row) throws Exception { return rows().getValueAt(column, row); }
	public int getRowCount() throws Exception { return rows().getRowCount(); }

	public void setObserver(CursorObserver observer)
	{
		this.observer = observer;
		if (this.rows != null)
			this.rows.setObserver(observer);
	}

	public void close() throws Exception
	{
		if (this.rows != null)
			this.rows.close();
	}
}

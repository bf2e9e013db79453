package CalnoFen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One statement of an updategram sync block ({@link SyncDocument}): an element of &lt;after&gt; alone is an INSERT, one
 * of &lt;before&gt; alone a DELETE of the row its attributes name, and a pair of them an UPDATE of that row to the
 * values of the &lt;after&gt; element. Values are bound as parameters (@p1, @p2, ...), listed in {@link #fields}.
 */
class SyncOperation
{
	/** The table: the name of the element. */
	private final String table;
	/** The columns and values of the &lt;before&gt; element (the row), null for an INSERT. */
	private final Map<String, String> before;
	/** The columns and values of the &lt;after&gt; element, null for a DELETE. */
	private final Map<String, String> after;
	/** The values of the statement's parameters, in the order of their markers. */
	public List<SyncField> fields = new ArrayList<SyncField>();

	SyncOperation(String table, Map<String, String> before, Map<String, String> after)
	{
		this.table = table;
		this.before = before;
		this.after = after;
	}

	/** The statement in the SQL of the writer; fills {@link #fields} anew. */
	public String buildStatement(SqlWriter w) throws Exception
	{
		fields = new ArrayList<SyncField>();
		String t = w.formatTable(TableRef.builder(table).build());
		StringBuilder sql = new StringBuilder();
		if (before == null)
		{
			StringBuilder values = new StringBuilder();
			sql.append("INSERT INTO ").append(t).append(" (");
			for (Map.Entry<String, String> e : after.entrySet())
			{
				String sep = fields.isEmpty() ? "" : ", ";
				sql.append(sep).append(w.formatExpression(new ElementSpec(e.getKey())));
				values.append(sep).append(bind(e.getValue()));
			}
			return sql.append(") VALUES (").append(values).append(")").toString();
		}
		if (after == null)
		{
			sql.append("DELETE FROM ").append(t);
		}
		else
		{
			sql.append("UPDATE ").append(t).append(" SET ");
			for (Map.Entry<String, String> e : after.entrySet())
				sql.append(fields.isEmpty() ? "" : ", ").append(w.formatExpression(new ElementSpec(e.getKey()))).append(" = ").append(bind(e.getValue()));
		}
		String sep = " WHERE ";
		for (Map.Entry<String, String> e : before.entrySet())
		{
			sql.append(sep).append(w.formatExpression(new ElementSpec(e.getKey())));
			sql.append(e.getValue() == null ? " IS NULL" : " = " + bind(e.getValue()));
			sep = " AND ";
		}
		return sql.toString();
	}

	/** The statement in the engine's own SQL. */
	public String getStatementText() throws Exception
	{
		return buildStatement(SqlWriter.create());
	}

	private String bind(String value)
	{
		String name = "@p" + (fields.size() + 1);
		fields.add(new SyncField(name, "string", value));
		return name;
	}
}

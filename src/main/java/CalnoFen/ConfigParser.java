package CalnoFen;

import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Values that the operations of one connection share between calls (for instance the ListID/FullName
 * lookups a batch insert collects and the answers to them), kept for as long as the connection lives;
 * and the advanced settings of the connection's Other property.
 */
final class ConfigParser
{
	private static final Map<Object, Hashtable> SETTINGS = new WeakHashMap<Object, Hashtable>();

	private ConfigParser()
	{
	}

	/** The shared values of the request's connection. */
	static Hashtable getSettings(QbRequest request)
	{
		Object connection = request.getAttribute("connection");
		Object key = connection != null ? connection : ConfigParser.class;
		synchronized (SETTINGS)
		{
			Hashtable settings = SETTINGS.get(key);
			if (settings == null)
			{
				settings = new Hashtable();
				SETTINGS.put(key, settings);
			}
			return settings;
		}
	}

	/** A shared value, or null. */
	static Object getEntry(Hashtable settings, String name)
	{
		return settings.get(name);
	}

	/** Sets a shared value; null removes it. */
	static void setValue(Hashtable settings, String name, Object value)
	{
		if (value == null)
			settings.remove(name);
		else
			settings.put(name, value);
	}

	/**
	 * Passes the settings of the connection's Other property ("Name=value" entries separated by ';' or line
	 * breaks) on to the item an operation runs with.
	 */
	static void apply(Bridge item, CoreConnection connection) throws ProcessingException
	{
		String other = connection.getProperty("Other");
		if (other == null || other.trim().length() == 0)
			return;
		for (String entry : other.split("[;\\r\\n]+"))
		{
			int eq = entry.indexOf('=');
			if (eq > 0)
				item.setAttribute(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
		}
	}

	/**
	 * The columns of the table a statement works on, as the table's script declares them (the &lt;attr&gt;
	 * elements of its api:info), in order; each attribute of an &lt;attr&gt; (other:selectcolumnname, key,
	 * readonly, ...) is a property of the column, and "ordinal" its position.
	 */
	static FieldDictionary parseColumns(QbRequest request, String statement) throws ProcessingException
	{
		QueryService parsed = QueryService.parse(statement);
		String table = parsed == null || parsed.getStatement() == null ? null : parsed.getStatement().getTableName();
		return columnsOf((CoreConnection) request.getAttribute("connection"), table);
	}

	/** The columns of a table as its script declares them (see parseColumns); none if it has no script. */
	static FieldDictionary columnsOf(CoreConnection connection, String table) throws ProcessingException
	{
		FieldDictionary fields = new FieldDictionary();
		ScriptTemplate script = table == null ? null : ScriptTemplate.load(connection == null ? null : connection.getLocation(),
			connection != null && connection.getBoolean("ExcludeEmbeddedSchemas", false), table + ".rsd");
		java.util.Vector attrs = new java.util.Vector();
		for (int i = 0; script != null && i < script.getRoot().getChildren().size(); i++)
		{
			Element child = (Element) script.getRoot().getChildren().elementAt(i);
			if (child.handler instanceof InfoScriptNode)
				attrs = ((InfoScriptNode) child.handler).getColumns();
		}
		for (int i = 0; i < attrs.size(); i++)
		{
			Element attr = (Element) attrs.elementAt(i);
			java.util.List<String> properties = new java.util.ArrayList<String>();
			for (int j = 0; j < attr.attributes.size(); j++)
			{
				XmlAttribute a = (XmlAttribute) attr.attributes.elementAt(j);
				properties.add(StringUtils.isEmpty(a.getPrefix()) ? a.getName() : a.getPrefix() + ":" + a.getName());
				properties.add(a.getValue());
			}
			properties.add("ordinal");
			properties.add(String.valueOf(i));
			String name = attr.getAttribute("name");
			int size = StringUtils.toInt(attr.getAttribute("columnsize"), 2000);
			fields.addColumn(new ResultColumnInfo(null, null, table, table, name, name, name, sqlTypeOf(attr.getAttribute("xs:type")), null,
				size, 0, size, java.sql.ResultSetMetaData.columnNullable, false, false,
				"true".equalsIgnoreCase(attr.getAttribute("readonly")), false, "true".equalsIgnoreCase(attr.getAttribute("key")), true, false,
				attr.getAttribute("desc"), properties));
		}
		return fields;
	}

	/** The java.sql.Types code of a script type (xs:type), VARCHAR for strings and unknown types. */
	static int sqlTypeOf(String type)
	{
		String t = type == null ? "" : type.toLowerCase();
		if (t.equals("int") || t.equals("integer")) return java.sql.Types.INTEGER;
		if (t.equals("long")) return java.sql.Types.BIGINT;
		if (t.equals("double") || t.equals("float")) return java.sql.Types.DOUBLE;
		if (t.equals("decimal")) return java.sql.Types.DECIMAL;
		if (t.equals("bool") || t.equals("boolean")) return java.sql.Types.BOOLEAN;
		if (t.equals("date")) return java.sql.Types.DATE;
		if (t.equals("datetime")) return java.sql.Types.TIMESTAMP;
		if (t.equals("time")) return java.sql.Types.TIME;
		return java.sql.Types.VARCHAR;
	}

	/** The value given to a column in an INSERT or UPDATE (the column matched without regard to case), or null. */
	static String findValue(ColumnList<BaseNode> columns, String name)
	{
		for (int i = 0; columns != null && i < columns.size(); i++)
		{
			BaseNode column = columns.get(i);
			if (column.getName() != null && column.getName().equalsIgnoreCase(name) && column.getValue() != null)
			{
				DataType value = column.getValue().getResult();
				return value == null || value.isNull() ? null : value.getString(null);
			}
		}
		return null;
	}

	/** The output names of the statement's columns that are the aggregate of that name (e.g. COUNT(*) AS n). */
	static java.util.List createColumns(String function, BaseStatement statement)
	{
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (BaseNode column : statement.getColumns())
		{
			if (column instanceof ItemList && function.equalsIgnoreCase(column.getName()))
				names.add(column.getLabel() != null ? column.getLabel() : column.getName());
		}
		return names;
	}

	/**
	 * Keeps the results of a batch (one item per record: Id, Success, ErrorStatusCode, ErrorMessage, ...) as the
	 * rows of a table of the connection's store, by default "LastResultInfo".
	 */
	static void writeResults(String table, ResultStore store, java.util.Vector<Bridge> results) throws ProcessingException
	{
		for (Bridge result : results)
			store.put(table == null ? "LastResultInfo" : table, result);
	}

	/** Writes one value under each of the names to the item (a row of the result). */
	static void writeValue(java.util.List names, String value, Bridge row) throws ProcessingException
	{
		for (Object name : names)
			row.setAttribute((String) name, value);
	}

	/**
	 * The size attributes of a column of a script (&lt;attr ... columnsize="2000" /&gt;), with a space before
	 * and after: strings and binaries give their column size, decimals their precision and scale.
	 */
	static String formatTypeAttributes(int sqlType, int columnSize, int precision, int scale)
	{
		switch (sqlType)
		{
			case java.sql.Types.VARCHAR: case java.sql.Types.CHAR: case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.VARBINARY: case java.sql.Types.BINARY:
				return " columnsize=\"" + columnSize + "\" ";
			case java.sql.Types.DECIMAL: case java.sql.Types.NUMERIC:
				return " precision=\"" + precision + "\" scale=\"" + scale + "\" ";
			default:
				return " ";
		}
	}
}

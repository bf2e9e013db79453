package CalnoFen;

import java.util.Map;

/**
 * A row of the metadata of a table or procedure: a foreign key column of a table, as sys_foreignkeys lists it (the
 * column and the column it references), or a parameter of a stored procedure, as sys_procedureparameters lists it.
 */
class ParamInfo
{
	private final String tableName;
	private final String columnName;
	private final String keyName;
	private final String referencedTableName;
	private final String referencedColumnName;

	public ParamInfo(String tableName, String columnName, String keyName, String referencedTableName, String referencedColumnName)
	{
		this.tableName = tableName;
		this.columnName = columnName;
		this.keyName = keyName;
		this.referencedTableName = referencedTableName;
		this.referencedColumnName = referencedColumnName;
	}

	// a parameter of a stored procedure
	String name;
	int dataType;
	String typeName;
	int size;
	int precision;
	int scale;
	boolean nullable;
	private int ordinal;
	private String catalog;
	private String schema;
	private String procedureName;
	private boolean required;
	private Integer mode;
	private String description;
	private Map<String, String> attributes;

	/**
	 * A parameter of a stored procedure; {@code mode} is the direction (1 input, 2 input and output, 4 output, 5
	 * return value, 3 result column, 0 unknown), {@code attributes} further properties such as "default".
	 */
	public ParamInfo(int ordinal, String name, String catalog, String schema, String procedureName, String columnName, int dataType,
		String typeName, int size, int precision, int scale, boolean nullable, boolean required, Integer mode, String description,
		Map<String, String> attributes)
	{
		this(procedureName, columnName, null, null, null);
		this.ordinal = ordinal;
		this.name = name;
		this.catalog = catalog;
		this.schema = schema;
		this.procedureName = procedureName;
		this.dataType = dataType;
		this.typeName = typeName;
		this.size = size;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
		this.required = required;
		this.mode = mode;
		this.description = description;
		this.attributes = attributes;
	}

	public String getName()
	{
		return name;
	}

	public int getMode()
	{
		return mode == null ? 0 : mode.intValue();
	}

	public String getProcedureName()
	{
		return procedureName;
	}

	public boolean isRequired()
	{
		return required;
	}

	/** A further property of the parameter ("default": its default value); null if it has none. */
	public String getAttribute(String key)
	{
		return attributes == null ? null : attributes.get(key);
	}
}

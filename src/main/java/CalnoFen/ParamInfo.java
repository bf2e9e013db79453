package CalnoFen;

/** A foreign key column of a table, as sys_foreignkeys lists it: the column and the column it references. */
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
}

package CalnoFen;

import java.sql.Types;

/**
 * The one-row table DUAL (as in Oracle, shown when IncludeDualTable is set): a single column DUMMY VARCHAR(1).
 */
final class DualTable
{
	private DualTable()
	{
	}

	/** The columns of DUAL, under the table name asked for. */
	static ResultColumn[] loadColumns(String databaseName, String schemaName, String tableName)
	{
		return new ResultColumn[] { ResultColumnInfo.of(tableName, "DUMMY", Types.VARCHAR, 1) };
	}
}

/*
 * Binds parameters from a table reference, supplies SQL and result columns, and reads each JDBC
 * ResultSet row.
 */
package CalnoFen;

import java.sql.ResultSet;

public interface ColumnBinder
{
	public void bindParameters(TableRef inSelect)
			throws Exception;
	
	public void setColumns(ResultColumn[] retColumns);
	
	public ResultColumn[] getColumns();
	
	public String getSql()
			throws Exception;
	
	public void readRow(ResultSet rs)
			throws Exception;
}

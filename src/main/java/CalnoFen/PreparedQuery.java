package CalnoFen;

/** A statement a data provider compiled once to run many times (DataProvider.executeQuery / fetchResult). */
class PreparedQuery
{
	private final boolean select;
	private QueryCommand statement;
	private ResultColumnInfo[] columns;
	private QueryParameter[] parameters;

	public PreparedQuery(boolean select)
	{
		this.select = select;
	}

	public QueryCommand getStatement()
	{
		return statement;
	}

	public void setStatement(QueryCommand statement)
	{
		this.statement = statement;
	}

	public void setColumns(ResultColumnInfo[] columns)
	{
		this.columns = columns;
	}

	public void setParameters(QueryParameter[] parameters)
	{
		this.parameters = parameters;
	}
}

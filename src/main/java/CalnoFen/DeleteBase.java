package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * The DELETE command. A DELETE the provider can take as it is (its WHERE names the rows) goes to the provider
 * (strategy 0). A DELETE whose WHERE is "column IN (SELECT ...)" first finds the keys of the rows it deletes
 * ({@link #buildSubqueryDelete}: SELECT key columns FROM table WHERE column IN (...)), then deletes them: one
 * DELETE ... WHERE key = value per row (strategy 2), or in bulk (strategy 1: the keys go to the temporary table
 * "table#Temp", then {@link #buildDeleteSql} runs over them). Subclasses choose through the hooks.
 */
abstract class DeleteBase extends QueryCommand
{
	/** The key of the setting that turns the optimization of DELETE with a subquery on. */
	protected ConfigKey optimizationKey;
	/** The table rows are deleted from. */
	protected TableRef items;
	/** The most rows deleted, 0 for all. */
	protected int rowLimit;

	/** A query and the parameters it runs with. */
	protected static class Result
	{
		final QueryService query;
		final QueryParameters parameters;

		Result(QueryService query, QueryParameters parameters)
		{
			this.query = query;
			this.parameters = parameters;
		}
	}

	@Override
	public void prepare() throws Exception
	{
		super.prepare();
		items = statement.getStatement().getTable();
		rowLimit = getMaxRows();
	}

	@Override
	public ResultCursor execute() throws Exception
	{
		int strategy = selectDeleteMode(new SchemaContext(connection), statement.getStatement());
		if (strategy == 0)
		{
			return super.execute();
		}
		ColumnList<BaseNode> keys = loadColumns();
		if (keys == null || keys.isEmpty())
		{
			throw ExceptionFactory.create(ErrorCategory.STMT, "The table [{0}] has no key to delete its rows by.", items.getName());
		}
		Result found = buildSubqueryDelete(keys);
		ResultCursor rows = connection.getStatementFactory().compile(connection, found.query).execute(found.parameters);
		int count = 0;
		try
		{
			ResultColumn[] columns = rows.getColumns();
			List<Object[]> values = new ArrayList<Object[]>();
			while (rows.next() && (getRowLimit() <= 0 || values.size() < getRowLimit()))
			{
				Object[] row = new Object[keys.size()];
				for (int i = 0; i < row.length; i++)
					row[i] = rows.getValue(i);
				values.add(row);
			}
			SqlWriter w = SqlWriter.create();
			if (strategy == 1)
			{
				// the keys go to the temporary table, then the bulk statement runs over it
				StringBuilder insert = new StringBuilder("INSERT INTO ")
					.append(w.formatTable(TableRef.builder(items.getCatalog(), items.getSchema(), items.getName() + "#Temp").build())).append(" (");
				for (int i = 0; i < keys.size(); i++)
					insert.append(i > 0 ? ", " : "").append(w.formatExpression(new ElementSpec(keys.get(i).getName())));
				insert.append(") VALUES (");
				for (int i = 0; i < keys.size(); i++)
					insert.append(i > 0 ? ", ?" : "?");
				insert.append(")");
				for (Object[] row : values)
					updateCount(run(insert.toString(), row));
				return new RowResultSet(updateCount(run(buildSelectIntoSql(keys, columns), null)));
			}
			for (Object[] row : values)
			{
				StringBuilder sql = new StringBuilder(buildDeleteSql(keys)).append(" WHERE ");
				for (int i = 0; i < keys.size(); i++)
					sql.append(i > 0 ? " AND " : "").append(w.formatExpression(new ElementSpec(keys.get(i).getName()))).append(" = ?");
				count += updateCount(run(sql.toString(), row));
			}
		}
		finally
		{
			rows.close();
		}
		return new RowResultSet(count);
	}

	/** Runs a statement with the values as its positional parameters. */
	private ResultCursor run(String sql, Object[] values) throws Exception
	{
		QueryParameters params = new QueryParameters();
		if (values != null)
			for (Object v : values)
				params.add(new QueryParameter(null, v));
		return connection.getStatementFactory().compileSql(connection, 0, sql).execute(params);
	}

	private static int updateCount(ResultCursor c) throws Exception
	{
		try
		{
			return c.getUpdateCount();
		}
		finally
		{
			c.close();
		}
	}

	/** How the rows are deleted: 0 by the provider as the statement says, 1 in bulk by their keys, 2 one by one. */
	protected int chooseDeleteStrategy() throws Exception
	{
		if (!hasOptimizableQuery())
			return 0;
		return isBulkDelete() ? 1 : 2;
	}

	/** The strategy for the statement ({@link #chooseDeleteStrategy}); subclasses may run some statements as they are (0). */
	protected int selectDeleteMode(SchemaContext ctx, BaseStatement stmt) throws Exception
	{
		return chooseDeleteStrategy();
	}

	/** Whether the rows are found by a query of their own before they are deleted. */
	protected abstract boolean hasOptimizableQuery();

	/** The table the rows to delete are found in. */
	protected abstract TableRef getTargetTable();

	/** The query that finds the keys of the rows to delete: the WHERE of the statement on the table. */
	protected Result buildSubqueryDelete(ColumnList<BaseNode> cols) throws Exception
	{
		SelectStatement select = new SelectStatement(null);
		select.setColumns(cols);
		select.setTable(items);
		select.setWhere(statement.getStatement().getWhere());
		return new Result(QueryService.parse(SqlWriter.create().formatSelect(select)), parameters);
	}

	/** The statement that puts one row of keys into the temporary table of a bulk delete. */
	protected abstract String buildSelectIntoSql(ColumnList<BaseNode> cols, ResultColumn[] colInfo) throws Exception;

	/** The DELETE of the table, without a WHERE. */
	protected abstract String buildDeleteSql(ColumnList<BaseNode> idCols) throws Exception;

	/** Whether the keys are deleted in bulk. */
	protected abstract boolean isBulkDelete();

	protected abstract int getRowLimit();

	/** The key columns of the table. */
	protected abstract ColumnList<BaseNode> loadColumns() throws Exception;

	/** The key columns of the table the rows are deleted from (IsKey of sys_tablecolumns). */
	protected ColumnList<BaseNode> keyColumns() throws Exception
	{
		ColumnList<BaseNode> keys = new ColumnList<BaseNode>();
		for (ResultColumn c : connection.getPrimaryKeys(items.getCatalog(), items.getSchema(), items.getName()))
			keys.add(new ElementSpec(c.getColumnName()));
		return keys;
	}
}

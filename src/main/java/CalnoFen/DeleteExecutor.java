package CalnoFen;

public class DeleteExecutor extends DeleteBase
{
	private ColumnList<BaseNode> cachedColumns;

	public DeleteExecutor()
	{
		optimizationKey = ConfigKey.DeleteOptimizationBehavior;
	}

	@Override
	public void prepare() throws Exception
	{
		super.prepare();

		if (logQueries && statement.getStatement().getWhere() != null)
		{
			log(16, "DELETE");
		}
	}

	@Override
	protected int chooseDeleteStrategy() throws Exception
	{
		if (hasOptimizableQuery())
		{
			// if optimization flag is set and key is not specified, allow single or bulk delete
			if (connection.getBoolean(ConfigKey.AllowOptimizeDeletesWithoutKey, false) && !matchesKeyColumns())
			{
				// 1 for a bulk delete when batching is on, otherwise 2
				return isBulkDelete() ? 1 : 2;
			}
		}

		return super.chooseDeleteStrategy();
	}

	/**
	 * Without a where clause and with delete-all support, mode 0 (delete all records) is used;
	 * otherwise the base method decides.
	 */
	@Override
	protected int selectDeleteMode(SchemaContext ctx, BaseStatement stmt) throws Exception
	{
		if (statement.getStatement().getWhere() != null || !(connection.getBoolean(ConfigKey.SupportDeleteAll, false)))
		{
			return super.selectDeleteMode(ctx, stmt);
		}
		else
		{
			return 0;
		}

	}

	@Override
	protected boolean hasOptimizableQuery()
	{
		return statement != null && statement.getStatement().getWhere() != null && statement.getStatement().getWhere().getSubquery() != null;
	}

	@Override
	protected TableRef getTargetTable()
	{
		return (statement != null && statement.getStatement().getWhere() != null && statement.getStatement().getWhere().getSubquery() != null) ? statement.getStatement().getWhere().getSubquery().getTable() : null;
	}

	@Override
	protected Result buildSubqueryDelete(ColumnList<BaseNode> cols) throws Exception
	{
		SelectStatement where = statement.getStatement().getWhere().getSubquery();
		if (where == null)
			return super.buildSubqueryDelete(cols);
		else
			where = (SelectStatement) where.clone();
		ColumnList<BaseNode> wheres = where.getColumns();

		if (wheres == null || wheres.size () != 1)
		{
			throw ExceptionFactory.create(ErrorCategory.STMT,
			                                        "Delete statement with subquery must have exactly one column in the select statement.");
		}
		BaseNode col = wheres.get(0);

		Expression op = new Subquery(where);
		QueryParameters params =
			parameters;
		// the subquery values are fetched up front and inlined as a value list
		if (LocalQueryExecutor.isNeeded(
				where))
		{
			ColumnList values = new ColumnList<>();
			ResultCursor tbl = connection.getStatementFactory().compileSql(connection, 0, SqlWriter.create().formatSelect(where)).execute(parameters);
			try
			{
				int colNum = 0;
				while (tbl.next()) {
					DataType type = new DataType(
						12, tbl.getValue(colNum), null);
					values.add(new Identifier(type));
				}
			}
			finally
			{
				tbl.close();
			}

			if (values.isEmpty()) {
				op = new JoinPair(
					new Identifier(TokenType.NUMBER, "1"),
					CompareOp.EQUAL,
					new Identifier(TokenType.NUMBER, "0"));
			}
			else {
				op = new RowValue(
					(Expression[])values.toArray(
						new Expression[values.size()]));
			}
			params = new QueryParameters();
		}

		JoinPair whereExpr = null;
		if (op instanceof JoinPair) {
			whereExpr = (JoinPair)op;
		}
		else {
			whereExpr =
				new JoinPair(
					new ElementSpec(items, col.hasAlias()
					               ? col.getAlias()
					               : col.getName()),
					CompareOp.IN,
					op);
		}

		SelectStatement stmt = new SelectStatement(null);
		stmt.setColumns(cols);
		stmt.setTable(items);
		stmt.setWhere(whereExpr);
		return new Result(QueryService.parse(SqlWriter.create()
			.formatSelect(stmt)), params);
	}

	@Override
	protected String buildSelectIntoSql(ColumnList<BaseNode> cols, ResultColumn[] colInfo) throws Exception
	{
		ColumnList<BaseNode> idCols = new ColumnList<BaseNode>();
		for (ResultColumn ci : colInfo)
		{
			idCols.add( new ElementSpec (!StringUtils.isEmpty(ci.getLabel()) ? ci.getLabel() : ci.getName()));
		}

		SelectStatement source = new SelectStatement(null);
		String tempTbl = items.getName() + "#Temp";
		source.setTable(TableRef.builder(items.getCatalog(), items.getSchema(), tempTbl).build());
		source.setColumns(idCols);

		SelectIntoStatement stmt = new SelectIntoStatement(null);
		stmt.setTarget(items);
		stmt.setSource(source);

		SqlWriter writer = SqlWriter.create();
		writer.write(stmt);

		return writer.toSql();
	}

	@Override
	protected String buildDeleteSql(ColumnList<BaseNode> idCols) throws Exception
	{
		String tblRef = SqlWriter.create().formatTable(items);
		StringBuilder delQuery = new StringBuilder();
		delQuery.append("DELETE FROM ").append(tblRef);

		return delQuery.toString();
	}

	@Override
	protected boolean isBulkDelete()
	{
		return StringUtils.equalsIgnoreCase("General",
		                                                                           connection.getString(ConfigKey.BatchOperationMode)) || StringUtils.contains(connection.getProperty(statement.getStatement().getLabel()), "BULK_DELETE");
	}

	@Override
	protected int getRowLimit()
	{
		return rowLimit;
	}

	@Override
	protected ColumnList<BaseNode> loadColumns() throws Exception
	{
		if (cachedColumns == null)
		{
			cachedColumns = keyColumns();
		}
		return cachedColumns;
	}

	private boolean matchesKeyColumns() throws Exception
	{
		SelectStatement where = statement.getStatement().getWhere().getSubquery();
		if (where == null || where.getColumns() == null || where.getColumns().size() == 0)
		{
			return false;
		}

		ColumnList<BaseNode> schemaCols = loadColumns();
		if (schemaCols == null || schemaCols.size() == 0)
		{
			return false;
		}

		for (int i = 0; i < where.getColumns().size(); i++)
		{
			BaseNode col = where.getColumns().get(i);
			String colName = col.hasAlias() ? col.getAlias() : col.getName();
			if (StringUtils.isEmpty(colName))
			{
				continue;
			}

			for (int j = 0; j < schemaCols.size(); j++)
			{
				BaseNode colSchema = schemaCols.get(j);
				if (StringUtils.equalsIgnoreCase(colName, colSchema.hasAlias() ? colSchema.getAlias() : colSchema.getName()))
				{
					return true;
				}
			}
		}

		return false;
	}
}

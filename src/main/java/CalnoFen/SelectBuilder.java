package CalnoFen;

/**
 * Builds the selects that read a table by name: a statement retargeted from a view to the table it reads, or
 * the select of all the columns of a table.
 */
final class SelectBuilder
{
	private SelectBuilder()
	{
	}

	/**
	 * A copy of the statement that reads table {@code tableName} wherever it read the view; {@code keepViewName}
	 * names the table by the view's name where the view had no alias, so that the view's qualified columns resolve.
	 */
	static BaseStatement build(String tableName, TableRef view, boolean keepViewName, BaseStatement source)
	{
		BaseStatement copy = (BaseStatement) source.clone();
		if (copy instanceof SelectStatement && ((SelectStatement) copy).getSources() != null)
		{
			ColumnList<TableRef> sources = new ColumnList<TableRef>();
			for (TableRef t : ((SelectStatement) copy).getSources())
				sources.add(retarget(t, tableName, view, keepViewName));
			((SelectStatement) copy).setSources(sources);
		}
		else if (copy.getSource() != null)
			copy.setSource(retarget(copy.getSource(), tableName, view, keepViewName));
		return copy;
	}

	private static TableRef retarget(TableRef t, String tableName, TableRef view, boolean keepViewName)
	{
		if (t.getName() == null || !t.getName().equalsIgnoreCase(view.getName()))
			return t;
		String alias = t.hasAlias() ? t.getAlias() : keepViewName ? view.getName() : null;
		return new TableRef.Builder(t).name(tableName).alias(alias).build();
	}

	/** SELECT the columns of the table FROM {@code tableName}; {@code qualified} names the table in each column. */
	static QueryService buildSlice(ColumnSet table, String tableName, boolean qualified)
	{
		SelectStatement select = new SelectStatement(QbXmlVisitor.DEFAULT);
		TableRef source = TableRef.builder(tableName).build();
		ColumnList<BaseNode> items = new ColumnList<BaseNode>();
		for (ResultColumn c : table.getColumns())
			items.add(qualified ? new ElementSpec(source, c.getColumnName()) : new ElementSpec(c.getColumnName()));
		ColumnList<TableRef> sources = new ColumnList<TableRef>();
		sources.add(source);
		select.setSources(sources);
		select.setColumns(items);
		return new QueryService(select);
	}
}

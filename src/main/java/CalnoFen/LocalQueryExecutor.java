package CalnoFen;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a SELECT on rows held in memory: the part of a query that the provider does not do.
 * It joins the sources (inner, left, right, full, cross), filters (WHERE), groups and aggregates
 * (GROUP BY, HAVING, COUNT/SUM/AVG/MIN/MAX), evaluates the select items with the scalar functions
 * of the {@link FunctionRegistry}, sorts (ORDER BY), removes duplicates (DISTINCT) and cuts
 * (LIMIT/OFFSET). Tables are read through a {@link TableSource}.
 */
public class LocalQueryExecutor
{
	/** Gives the rows of a table of the FROM clause. */
	public interface TableSource
	{
		LocalTable getTable(TableRef table) throws Exception;
	}

	private static final Object[] NO_VALUES = new Object[0];

	/** The function that gives the number of each row (RowNumberFunction). */
	private static final String ROW_NUMBER = new RowNumberFunction().getName();

	/** Function calls that are evaluated as another expression. */
	private static final ExprRule[] EXPRESSION_RULES = { new NullifRule(), new PositionRule(), new DateAddFunction(), new CastTypeRewriter() };

	private final TableSource source;
	/** The row of the enclosing query, for the columns a correlated subquery reads from it. */
	private final Ctx outer;
	private final ScanSettings settings;
	private final Map<String, SelectStatement> commonTables = new HashMap<String, SelectStatement>();
	/** The executor this one was made by; it resolves the columns the row of the enclosing query lacks. */
	private final LocalQueryExecutor enclosing;

	public LocalQueryExecutor(TableSource source, ScanSettings settings)
	{
		this.source = source;
		this.settings = settings == null ? new ScanSettings(false) : settings;
		this.outer = null;
		this.enclosing = null;
	}

	/** The executor of a subquery: the same tables and WITH entries, and the row of the enclosing query. */
	private LocalQueryExecutor(LocalQueryExecutor parent, Ctx outer)
	{
		this.source = parent.source;
		this.settings = parent.settings;
		this.commonTables.putAll(parent.commonTables);
		this.outer = outer;
		this.enclosing = parent;
	}

	/**
	 * Runs a SELECT of a connection: the tables are read from the provider (local views and system tables
	 * first when given), the rest of the query is done here. The rows come back as a cursor.
	 */
	public static ResultCursor executeSelect(CoreConnection connection, QueryParameters parameters, SelectStatement select,
		LocalViews views, SystemTables.SchemaSource schema, ScanSettings settings) throws Exception
	{
		// the WHERE of a query on a view is not the WHERE of the tables the view reads
		TableSource source = views != null && views.isReadBy(select) ? new ProviderTableSource(connection, parameters, null)
			: ProviderTableSource.forQuery(connection, parameters, select);
		if (schema == null)
			schema = SystemTables.schemaOf(connection);
		if (schema != null)
			source = new SystemTables(schema, source);
		if (views != null)
		{
			views.setNext(source);
			source = views;
		}
		if (settings == null)
			settings = new ScanSettings(connection != null && StringUtils.equalsIgnoreCase("CaseSensitive", connection.getProperty("QueryEngineMode")), connection);
		LocalTable rows = new LocalQueryExecutor(source, settings).execute(select);
		TableRef first = select.getSources() == null || select.getSources().isEmpty() ? null : select.getSources().get(0);
		return rows.toCursor(first == null ? null : first.getName());
	}

	/**
	 * Whether a SELECT needs the local engine: anything beyond reading the columns of one table
	 * (a filter, sorting, grouping, DISTINCT, joins, subqueries, set operations, PIVOT, computed columns).
	 */
	public static boolean isNeeded(SelectStatement select)
	{
		if (select instanceof UnionStatement || select.getWhere() != null || select.getPostFilter() != null || select.isDistinct()
			|| (select.getOrderBy() != null && !select.getOrderBy().isEmpty())
			|| (select.getGroupBy() != null && !select.getGroupBy().isEmpty())
			|| (select.getOtherRefs() != null && !select.getOtherRefs().isEmpty()))
			return true;
		ColumnList<TableRef> sources = select.getSources();
		if (sources == null || sources.size() != 1)
			return sources != null && sources.size() > 1;
		TableRef t = sources.get(0);
		if (t.hasJoin() || t.getQuery() != null || t.getPivot() != null || SystemTables.isSystemTable(t.getName()))
			return true;
		for (BaseNode c : select.getColumns())
		{
			if (!(c instanceof ElementSpec) && !(c.getSource() instanceof Identifier))
				return true;
		}
		return false;
	}

	// ------------------------------------------------------------------ scope and context

	/** The columns of the rows a query works on, each with the label of its table. */
	static final class Scope
	{
		final List<String> tables = new ArrayList<String>();
		final List<String> names = new ArrayList<String>();
		/** The columns as their table describes them, null where it does not. */
		final List<ResultColumn> infos = new ArrayList<ResultColumn>();

		void add(String table, String name)
		{
			add(table, name, null);
		}

		void add(String table, String name, ResultColumn info)
		{
			tables.add(table);
			names.add(name);
			infos.add(info);
		}

		int size()
		{
			return names.size();
		}

		Scope concat(Scope other)
		{
			Scope s = new Scope();
			s.tables.addAll(tables);
			s.names.addAll(names);
			s.tables.addAll(other.tables);
			s.names.addAll(other.names);
			s.infos.addAll(infos);
			s.infos.addAll(other.infos);
			return s;
		}

		int find(String qualifier, String name) throws Exception
		{
			int found = -1;
			for (int i = 0; i < names.size(); i++)
			{
				if (!names.get(i).equalsIgnoreCase(name))
					continue;
				if (qualifier != null && (tables.get(i) == null || !tables.get(i).equalsIgnoreCase(qualifier)))
					continue;
				if (found >= 0)
					throw MessageCatalog.createException("Function", "Ambiguous column name: {0}.", name);
				found = i;
			}
			return found;
		}
	}

	/** The rows of a FROM clause with their scope. */
	static final class Relation
	{
		final Scope scope;
		final List<Row> rows;

		Relation(Scope scope, List<Row> rows)
		{
			this.scope = scope;
			this.rows = rows;
		}
	}

	/** What an expression is evaluated on: a row, or a group of rows (for aggregates). */
	static final class Ctx
	{
		final Scope scope;
		final Row row;
		final List<Row> group;
		Row output;
		String[] outputNames;
		/** The select items by alias, for a HAVING that names them. */
		Map<String, BaseNode> aliases;
		final Map<ItemList, Object> windowValues = new IdentityHashMap<ItemList, Object>();

		Ctx(Scope scope, Row row, List<Row> group)
		{
			this.scope = scope;
			this.row = row;
			this.group = group;
		}
	}

	// ------------------------------------------------------------------ SELECT

	/** Runs a SELECT or a combination of SELECTs (UNION, EXCEPT, INTERSECT). */
	public LocalTable execute(BaseStatement statement) throws Exception
	{
		if (!(statement instanceof SelectStatement))
			throw MessageCatalog.createException("Function", "The statement cannot be run by the local engine.");
		return execute((SelectStatement) statement);
	}

	private LocalTable executeUnion(UnionStatement u) throws Exception
	{
		LocalTable rows = combine(new LocalQueryExecutor(this, outer).execute(u.getLeft()), u.getOperation(),
			new LocalQueryExecutor(this, outer).execute(u.getRight()));
		ColumnList<QueryHandle> order = u.getOrderBy();
		if (order != null && !order.isEmpty())
		{
			Scope scope = new Scope();
			for (String c : rows.getColumns())
				scope.add(null, c);
			boolean[] desc = new boolean[order.size()];
			boolean[] nullsFirst = new boolean[order.size()];
			for (int i = 0; i < order.size(); i++)
			{
				desc[i] = order.get(i).isDescending();
				nullsFirst[i] = order.get(i).isNullsFirst();
			}
			final Map<Row, SortKey> keys = new IdentityHashMap<Row, SortKey>();
			for (Row r : rows.getRows())
			{
				Ctx c = new Ctx(scope, r, null);
				c.output = r;
				c.outputNames = rows.getColumns();
				Value[] values = new Value[order.size()];
				for (int i = 0; i < order.size(); i++)
					values[i] = Value.of(evalOrderKey(order.get(i).getSource(), c));
				keys.put(r, new SortKey(values, desc, nullsFirst));
			}
			Collections.sort(rows.getRows(), (a, b) -> keys.get(a).compare(keys.get(b), settings));
		}
		return limit(rows, u.getLimit(), u.getOffset());
	}

	public LocalTable execute(SelectStatement s) throws Exception
	{
		SelectStatement leftmost = s;
		while (leftmost instanceof UnionStatement)
			leftmost = (SelectStatement) ((UnionStatement) leftmost).getLeft();
		if (leftmost.getOtherRefs() != null)
		{
			for (OtherRef ref : leftmost.getOtherRefs())
				commonTables.put(ref.getName().toUpperCase(), ref.getContent());
		}
		if (s instanceof UnionStatement)
			return executeUnion((UnionStatement) s);

		Relation from = scanFrom(s);
		List<Row> rows = new ArrayList<Row>();
		for (Row r : from.rows)
		{
			if (s.getWhere() == null || isTrue(evalCondition(s.getWhere(), new Ctx(from.scope, r, null))))
				rows.add(r);
		}

		List<Ctx> units = new ArrayList<Ctx>();
		ColumnList<Expression> groupBy = s.getGroupBy();
		boolean grouped = (groupBy != null && !groupBy.isEmpty()) || hasAggregate(s);
		if (grouped)
		{
			Map<List<Object>, List<Row>> groups = new LinkedHashMap<List<Object>, List<Row>>();
			for (Row r : rows)
			{
				List<Object> key = new ArrayList<Object>();
				if (groupBy != null)
				{
					for (Expression g : groupBy)
						key.add(Value.of(eval(g, new Ctx(from.scope, r, null))).groupKey(settings.isCaseSensitive()));
				}
				List<Row> g = groups.get(key);
				if (g == null)
					groups.put(key, g = new ArrayList<Row>());
				g.add(r);
			}
			if (groups.isEmpty() && (groupBy == null || groupBy.isEmpty()))
				groups.put(new ArrayList<Object>(), new ArrayList<Row>());
			Map<String, BaseNode> aliases = new HashMap<String, BaseNode>();
			for (BaseNode node : s.getColumns())
			{
				if (!(node instanceof ElementSpec) && node.getAlias() != null)
					aliases.put(node.getAlias().toUpperCase(), node);
			}
			for (List<Row> g : groups.values())
			{
				Row first = g.isEmpty() ? nullRow(from.scope.size()) : g.get(0);
				Ctx c = new Ctx(from.scope, first, g);
				c.aliases = aliases;
				if (s.getPostFilter() == null || isTrue(evalCondition(s.getPostFilter(), c)))
					units.add(c);
			}
		}
		else
		{
			for (Row r : rows)
				units.add(new Ctx(from.scope, r, null));
		}

		// window functions
		List<ItemList> windows = new ArrayList<ItemList>();
		for (BaseNode node : s.getColumns())
			collectWindows(node, windows);
		if (s.getOrderBy() != null)
		{
			for (QueryHandle h : s.getOrderBy())
				collectWindows(h.getSource(), windows);
		}
		for (ItemList w : windows)
			computeWindow(w, units);

		// projection
		List<String> names = new ArrayList<String>();
		List<Object> items = new ArrayList<Object>();
		List<ResultColumn> infos = new ArrayList<ResultColumn>();
		for (BaseNode node : s.getColumns())
		{
			if (node instanceof Wildcard)
			{
				String q = ((Wildcard) node).getQualifier();
				for (int i = 0; i < from.scope.size(); i++)
				{
					if (q == null || q.equalsIgnoreCase(from.scope.tables.get(i)))
					{
						names.add(from.scope.names.get(i));
						items.add(Integer.valueOf(i));
						infos.add(from.scope.infos.get(i));
					}
				}
			}
			else
			{
				names.add(labelOf(node, names.size()));
				items.add(node);
				// a column of a table keeps its type under its label
				int i = node instanceof ElementSpec ? from.scope.find(((ElementSpec) node).getQualifier(), node.getName()) : -1;
				infos.add(i < 0 || from.scope.infos.get(i) == null ? null
					: ResultColumnInfo.create(i, null, null, null, names.get(names.size() - 1), from.scope.infos.get(i)));
			}
		}
		String[] outNames = names.toArray(new String[0]);
		for (Ctx c : units)
		{
			Row out = new Row();
			for (Object item : items)
			{
				if (item instanceof Integer)
					out.add(c.row.getCell((Integer) item));
				else
					out.addValue(evalItem((BaseNode) item, c));
			}
			c.output = out;
			c.outputNames = outNames;
		}

		// ORDER BY
		final ColumnList<QueryHandle> order = s.getOrderBy();
		if (order != null && !order.isEmpty())
		{
			final Map<Ctx, SortKey> keys = new HashMap<Ctx, SortKey>();
			boolean[] desc = new boolean[order.size()];
			boolean[] nullsFirst = new boolean[order.size()];
			for (int i = 0; i < order.size(); i++)
			{
				desc[i] = order.get(i).isDescending();
				nullsFirst[i] = order.get(i).isNullsFirst();
			}
			for (Ctx c : units)
			{
				Value[] values = new Value[order.size()];
				for (int i = 0; i < order.size(); i++)
					values[i] = Value.of(evalOrderKey(order.get(i).getSource(), c));
				keys.put(c, new SortKey(values, desc, nullsFirst));
			}
			Collections.sort(units, (a, b) -> keys.get(a).compare(keys.get(b), settings));
		}

		LocalTable result = new LocalTable(outNames).setColumnInfo(infos.toArray(new ResultColumn[0]));
		Set<List<Object>> seen = new LinkedHashSet<List<Object>>();
		for (Ctx c : units)
		{
			if (s.isDistinct() && !seen.add(rowKey(c.output)))
				continue;
			result.add(c.output);
		}
		return limit(result, s.getLimit(), s.getOffset());
	}

	/**
	 * Combines the rows of two queries: UNION (without duplicates), UNION ALL, EXCEPT and INTERSECT
	 * (both without duplicates). The columns are those of the left query.
	 */
	public LocalTable combine(LocalTable left, SetOperation op, LocalTable right) throws Exception
	{
		if (left.getColumns().length != right.getColumns().length)
			throw MessageCatalog.createException("Function", "All queries combined using a {0} operator must have the same number of columns.", op.name());
		LocalTable result = new LocalTable(left.getColumns());
		Set<List<Object>> rightKeys = new LinkedHashSet<List<Object>>();
		for (Row r : right.getRows())
			rightKeys.add(rowKey(r));
		Set<List<Object>> seen = new LinkedHashSet<List<Object>>();
		for (Row r : left.getRows())
		{
			List<Object> key = rowKey(r);
			if (op == SetOperation.UNION_ALL)
				result.add(r);
			else if (op == SetOperation.EXCEPT ? !rightKeys.contains(key) : op == SetOperation.INTERSECT ? rightKeys.contains(key) : true)
			{
				if (seen.add(key))
					result.add(r);
			}
		}
		if (op == SetOperation.UNION || op == SetOperation.UNION_ALL)
		{
			for (Row r : right.getRows())
			{
				if (op == SetOperation.UNION_ALL || seen.add(rowKey(r)))
					result.add(r);
			}
		}
		return result;
	}

	private LocalTable limit(LocalTable table, Expression limit, Expression skip) throws Exception
	{
		int offset = skip == null ? 0 : toInt(eval(skip, new Ctx(new Scope(), new Row(), null)));
		int count = limit == null ? -1 : toInt(eval(limit, new Ctx(new Scope(), new Row(), null)));
		if (offset <= 0 && count < 0)
			return table;
		LocalTable cut = new LocalTable(table.getColumns()).setColumnInfo(table.getColumnInfo());
		List<Row> rows = table.getRows();
		for (int i = Math.max(offset, 0); i < rows.size() && (count < 0 || cut.getRowCount() < count); i++)
			cut.add(rows.get(i));
		return cut;
	}

	private List<Object> rowKey(Row row)
	{
		List<Object> key = new ArrayList<Object>(row.size());
		for (int i = 0; i < row.size(); i++)
			key.add(row.getCell(i).groupKey(settings.isCaseSensitive()));
		return key;
	}

	private static String labelOf(BaseNode node, int index)
	{
		if (node.getAlias() != null && node.getAlias().length() > 0)
			return node.getAlias();
		if (node instanceof ElementSpec)
			return node.getName();
		if (node instanceof ItemList)
			return ((ItemList) node).getFunctionName();
		return node.getName() != null ? node.getName() : "Column" + (index + 1);
	}

	private Object evalItem(BaseNode node, Ctx c) throws Exception
	{
		Expression src = node.getSource();
		return eval(src == null ? node : src, c);
	}

	/** An ORDER BY key: an output column by ordinal or by name, else an expression of the source. */
	private Object evalOrderKey(Expression e, Ctx c) throws Exception
	{
		if (e instanceof Identifier)
		{
			Object o = ((Identifier) e).getResult().getObject();
			if (o instanceof Integer)
			{
				int i = (Integer) o;
				if (i < 1 || i > c.output.size())
					throw MessageCatalog.createException("Function", "The ORDER BY position number {0} is out of range.", i);
				return c.output.getCell(i - 1).getObject();
			}
		}
		if (e instanceof ElementSpec && !((ElementSpec) e).hasQualifier())
		{
			String name = ((ElementSpec) e).getName();
			if (c.outputNames != null)
			{
				for (int i = 0; i < c.outputNames.length; i++)
				{
					if (c.outputNames[i].equalsIgnoreCase(name))
						return c.output.getCell(i).getObject();
				}
			}
		}
		return eval(e, c);
	}

	private boolean hasAggregate(SelectStatement s)
	{
		for (BaseNode n : s.getColumns())
		{
			if (containsAggregate(n))
				return true;
		}
		return s.getPostFilter() != null && containsAggregate(s.getPostFilter());
	}

	private static boolean containsAggregate(Expression e)
	{
		if (e == null)
			return false;
		if (e instanceof ItemList)
		{
			if (((ItemList) e).isAggregate() && ((ItemList) e).getWindowSpec() == null)
				return true;
			for (Expression a : ((ItemList) e).getArguments())
			{
				if (containsAggregate(a))
					return true;
			}
			return false;
		}
		if (e instanceof ExprColumn)
			return containsAggregate(((ExprColumn) e).getExpression());
		if (e instanceof BinaryExpression)
			return containsAggregate(((BinaryExpression) e).getLeft()) || containsAggregate(((BinaryExpression) e).getRight());
		if (e instanceof JoinRef && !(e instanceof NotCondition))
			return containsAggregate(((JoinRef) e).getLeft()) || containsAggregate(((JoinRef) e).getRight());
		if (e instanceof NotCondition)
			return containsAggregate(((NotCondition) e).getInner());
		return false;
	}

	// ------------------------------------------------------------------ FROM and joins

	private Relation scanFrom(SelectStatement s) throws Exception
	{
		ColumnList<TableRef> sources = s.getSources();
		if (sources == null || sources.isEmpty())
		{
			List<Row> one = new ArrayList<Row>();
			one.add(new Row());
			return new Relation(new Scope(), one);
		}
		Relation result = null;
		for (TableRef t : sources)
		{
			Relation r = scanTable(t);
			for (UnionItem j : t.getJoins())
				r = join(r, scanTable(j.getTable()), j.getKind(), j.getCondition());
			result = result == null ? r : join(result, r, UnionItem.Kind.CROSS, null);
		}
		return result;
	}

	private Relation scanTable(TableRef t) throws Exception
	{
		String label = t.hasAlias() ? t.getAlias() : t.getName();
		LocalTable table;
		SelectStatement cte = t.getQuery() == null && t.getName() != null ? commonTables.get(t.getName().toUpperCase()) : null;
		if (t.getQuery() != null)
			table = new LocalQueryExecutor(this, outer).execute(t.getQuery());
		else if (cte != null)
			table = new LocalQueryExecutor(this, outer).execute(cte);
		else
			table = source.getTable(t);
		if (table == null)
			throw MessageCatalog.createException("Function", "Table not found: {0}.", t.getName());
		if (t.getPivot() instanceof PivotParser.PivotClause)
		{
			PivotParser.PivotClause pivot = (PivotParser.PivotClause) t.getPivot();
			table = pivot.getMode() == PivotMode.PIVOT ? pivot(table, pivot) : unpivot(table, pivot);
			if (pivot.getAlias() != null)
				label = pivot.getAlias();
		}
		Scope scope = new Scope();
		for (int i = 0; i < table.getColumns().length; i++)
			scope.add(label, table.getColumns()[i], table.getColumnInfo() == null ? null : table.getColumnInfo()[i]);
		return new Relation(scope, new ArrayList<Row>(table.getRows()));
	}

	/**
	 * PIVOT (agg(x) FOR p IN (v1 [AS n1], ...)): the rows are grouped by the columns other than x and p,
	 * and each listed value of p becomes a column holding the aggregate of the group's rows with that value.
	 */
	private LocalTable pivot(LocalTable table, PivotParser.PivotClause pivot) throws Exception
	{
		Scope scope = new Scope();
		for (String c : table.getColumns())
			scope.add(null, c);
		ColumnList<BaseNode> pivotColumns = pivot.getPivotColumns();
		int[] pivotIndexes = new int[pivotColumns.size()];
		for (int i = 0; i < pivotIndexes.length; i++)
			pivotIndexes[i] = columnIndex(scope, pivotColumns.get(i).getName());
		Set<Integer> used = new LinkedHashSet<Integer>();
		for (int i : pivotIndexes)
			used.add(i);
		for (BaseNode aggregate : pivot.getAggregates())
			collectColumns(aggregate, scope, used);
		List<Integer> groupColumns = new ArrayList<Integer>();
		for (int i = 0; i < table.getColumns().length; i++)
		{
			if (!used.contains(i))
				groupColumns.add(i);
		}
		// the values of each new column: one tuple per column (a single pivot column lists its values in one tuple)
		List<Expression[]> tuples = new ArrayList<Expression[]>();
		if (pivotIndexes.length == 1)
		{
			for (Expression v : pivot.getValueLists().get(0))
				tuples.add(new Expression[] { v });
		}
		else
			tuples.addAll(pivot.getValueLists());
		Ctx none = new Ctx(new Scope(), new Row(), null);
		Object[][] values = new Object[tuples.size()][];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = new Object[tuples.get(i).length];
			for (int j = 0; j < values[i].length; j++)
				values[i][j] = eval(tuples.get(i)[j], none);
		}
		List<String> names = new ArrayList<String>();
		for (int g : groupColumns)
			names.add(table.getColumns()[g]);
		ColumnList<BaseNode> aggregates = pivot.getAggregates();
		for (int i = 0; i < values.length; i++)
		{
			for (BaseNode aggregate : aggregates)
			{
				String valueName = pivot.getValueNames().get(i);
				names.add(aggregates.size() == 1 ? valueName : valueName + "_" + labelOf(aggregate, names.size()));
			}
		}
		Map<List<Object>, List<Row>> groups = new LinkedHashMap<List<Object>, List<Row>>();
		for (Row r : table.getRows())
		{
			List<Object> key = new ArrayList<Object>();
			for (int g : groupColumns)
				key.add(r.getCell(g).groupKey(settings.isCaseSensitive()));
			List<Row> rows = groups.get(key);
			if (rows == null)
				groups.put(key, rows = new ArrayList<Row>());
			rows.add(r);
		}
		LocalTable result = new LocalTable(names.toArray(new String[0]));
		for (List<Row> rows : groups.values())
		{
			Row out = new Row();
			for (int g : groupColumns)
				out.add(rows.get(0).getCell(g));
			for (Object[] tuple : values)
			{
				List<Row> matching = new ArrayList<Row>();
				for (Row r : rows)
				{
					boolean match = true;
					for (int j = 0; j < tuple.length && match; j++)
						match = Value.equal(r.getCell(pivotIndexes[j]).getObject(), tuple[j], settings.isCaseSensitive());
					if (match)
						matching.add(r);
				}
				for (BaseNode aggregate : aggregates)
				{
					Object v = aggregate instanceof ItemList && ((ItemList) aggregate).isAggregate()
						? aggregate((ItemList) aggregate, new Ctx(scope, rows.get(0), matching))
						: matching.isEmpty() ? null : eval(aggregate, new Ctx(scope, matching.get(0), null));
					out.addValue(v);
				}
			}
			result.add(out);
		}
		return result;
	}

	/**
	 * UNPIVOT (v FOR n IN (c1, c2, ...)): each row gives one row per listed column whose value is not NULL,
	 * with the other columns, the column name in n and its value in v.
	 */
	private LocalTable unpivot(LocalTable table, PivotParser.PivotClause pivot) throws Exception
	{
		Scope scope = new Scope();
		for (String c : table.getColumns())
			scope.add(null, c);
		Expression[] listed = pivot.getValueLists().get(0);
		int[] indexes = new int[listed.length];
		Set<Integer> used = new LinkedHashSet<Integer>();
		Ctx none = new Ctx(new Scope(), new Row(), null);
		for (int i = 0; i < listed.length; i++)
		{
			indexes[i] = columnIndex(scope, String.valueOf(eval(listed[i], none)));
			used.add(indexes[i]);
		}
		List<String> names = new ArrayList<String>();
		List<Integer> kept = new ArrayList<Integer>();
		for (int i = 0; i < table.getColumns().length; i++)
		{
			if (!used.contains(i))
			{
				kept.add(i);
				names.add(table.getColumns()[i]);
			}
		}
		names.add(pivot.getPivotColumns().get(0).getName());
		names.add(pivot.getAggregates().get(0).getName());
		LocalTable result = new LocalTable(names.toArray(new String[0]));
		for (Row r : table.getRows())
		{
			for (int i = 0; i < indexes.length; i++)
			{
				Value v = r.getCell(indexes[i]);
				if (v.isNull())
					continue;
				Row out = new Row();
				for (int k : kept)
					out.add(r.getCell(k));
				out.addValue(pivot.getValueNames().get(i));
				out.add(v);
				result.add(out);
			}
		}
		return result;
	}

	private static int columnIndex(Scope scope, String name) throws Exception
	{
		int i = scope.find(null, name);
		if (i < 0)
			throw MessageCatalog.createException("Function", "Invalid column name: {0}.", name);
		return i;
	}

	/** Adds the indexes of the columns an expression reads. */
	private static void collectColumns(Expression e, Scope scope, Set<Integer> found) throws Exception
	{
		if (e instanceof ElementSpec && !(e instanceof Wildcard))
		{
			int i = scope.find(null, ((ElementSpec) e).getName());
			if (i >= 0)
				found.add(i);
		}
		else if (e instanceof ItemList)
		{
			for (Expression a : ((ItemList) e).getArguments())
				collectColumns(a, scope, found);
		}
		else if (e instanceof ExprColumn)
			collectColumns(((ExprColumn) e).getExpression(), scope, found);
		else if (e instanceof BinaryExpression)
		{
			collectColumns(((BinaryExpression) e).getLeft(), scope, found);
			collectColumns(((BinaryExpression) e).getRight(), scope, found);
		}
	}

	private Relation join(Relation left, Relation right, UnionItem.Kind kind, JoinRef on) throws Exception
	{
		Scope scope = left.scope.concat(right.scope);
		List<Row> rows = new ArrayList<Row>();
		boolean[] rightMatched = new boolean[right.rows.size()];
		Map<Object, List<Integer>> index = null;
		int[] keys = equiJoinKeys(on, left.scope, right.scope);
		if (keys != null)
			index = indexRows(left.rows, keys[0], right.rows, keys[1]);
		List<Integer> all = new ArrayList<Integer>();
		for (int i = 0; i < right.rows.size(); i++)
			all.add(i);
		for (Row l : left.rows)
		{
			boolean matched = false;
			List<Integer> candidates = all;
			if (index != null)
			{
				Value key = l.getCell(keys[0]);
				candidates = key.isNull() ? null : index.get(key.groupKey(settings.isCaseSensitive()));
				if (candidates == null)
					candidates = new ArrayList<Integer>();
			}
			for (int i : candidates)
			{
				Row joined = concat(l, right.rows.get(i));
				if (on == null || isTrue(evalCondition(on, new Ctx(scope, joined, null))))
				{
					rows.add(joined);
					matched = true;
					rightMatched[i] = true;
				}
			}
			if (!matched && (kind == UnionItem.Kind.LEFT || kind == UnionItem.Kind.FULL))
				rows.add(concat(l, nullRow(right.scope.size())));
		}
		if (kind == UnionItem.Kind.RIGHT || kind == UnionItem.Kind.FULL)
		{
			for (int i = 0; i < right.rows.size(); i++)
			{
				if (!rightMatched[i])
					rows.add(concat(nullRow(left.scope.size()), right.rows.get(i)));
			}
		}
		return new Relation(scope, rows);
	}

	/**
	 * The columns of an equality of the ON condition (or of one of its AND terms) that compares a column of
	 * the left rows with one of the right rows: {left index, right index}; null if there is none.
	 */
	private static int[] equiJoinKeys(Expression on, Scope left, Scope right)
	{
		if (on instanceof LogicalCondition && ((LogicalCondition) on).getOperator() == LogicalOperator.And)
		{
			int[] k = equiJoinKeys(((LogicalCondition) on).getLeft(), left, right);
			return k != null ? k : equiJoinKeys(((LogicalCondition) on).getRight(), left, right);
		}
		if (!(on instanceof JoinPair) || ((JoinPair) on).getOperator() != CompareOp.EQUAL)
			return null;
		Expression a = ((JoinPair) on).getLeft();
		Expression b = ((JoinPair) on).getRight();
		if (!(a instanceof ElementSpec) || !(b instanceof ElementSpec))
			return null;
		int al = findOnly(left, right, (ElementSpec) a);
		int br = findOnly(right, left, (ElementSpec) b);
		if (al >= 0 && br >= 0)
			return new int[] { al, br };
		int bl = findOnly(left, right, (ElementSpec) b);
		int ar = findOnly(right, left, (ElementSpec) a);
		return bl >= 0 && ar >= 0 ? new int[] { bl, ar } : null;
	}

	/** The index of a column in one scope if it names a column of that scope only, else -1. */
	private static int findOnly(Scope in, Scope other, ElementSpec col)
	{
		try
		{
			int i = in.find(col.getQualifier(), col.getName());
			return i >= 0 && other.find(col.getQualifier(), col.getName()) < 0 ? i : -1;
		}
		catch (Exception ambiguous)
		{
			return -1;
		}
	}

	/**
	 * The right rows by their key value, for a hash join; null when the keys of the two sides are not all of
	 * one kind (then text and numbers compare by other rules than their keys).
	 */
	private Map<Object, List<Integer>> indexRows(List<Row> leftRows, int leftKey, List<Row> rightRows, int rightKey)
	{
		Set<Class<?>> kinds = new java.util.HashSet<Class<?>>();
		for (Row r : leftRows)
			addKind(kinds, r.getCell(leftKey).getObject());
		for (Row r : rightRows)
			addKind(kinds, r.getCell(rightKey).getObject());
		if (kinds.size() > 1)
			return null;
		Map<Object, List<Integer>> index = new HashMap<Object, List<Integer>>();
		for (int i = 0; i < rightRows.size(); i++)
		{
			Value v = rightRows.get(i).getCell(rightKey);
			if (v.isNull())
				continue;
			Object key = v.groupKey(settings.isCaseSensitive());
			List<Integer> list = index.get(key);
			if (list == null)
				index.put(key, list = new ArrayList<Integer>());
			list.add(i);
		}
		return index;
	}

	private static void addKind(Set<Class<?>> kinds, Object v)
	{
		if (v != null)
			kinds.add(v instanceof Number ? Number.class : v instanceof java.util.Date || v instanceof DateTimeValue ? DateTimeValue.class : v.getClass());
	}

	private static Row concat(Row a, Row b)
	{
		Row r = a.copy();
		for (int i = 0; i < b.size(); i++)
			r.add(b.getCell(i));
		return r;
	}

	private static Row nullRow(int size)
	{
		Row r = new Row();
		for (int i = 0; i < size; i++)
			r.add(Value.NULL);
		return r;
	}

	// ------------------------------------------------------------------ conditions

	private static boolean isTrue(Boolean b)
	{
		return b != null && b;
	}

	/** Three-valued: null stands for UNKNOWN. */
	Boolean evalCondition(Expression cond, Ctx c) throws Exception
	{
		if (cond instanceof LogicalCondition)
		{
			LogicalCondition lc = (LogicalCondition) cond;
			Boolean l = evalCondition(lc.getLeft(), c);
			if (lc.getOperator() == LogicalOperator.And)
			{
				if (Boolean.FALSE.equals(l))
					return false;
				Boolean r = evalCondition(lc.getRight(), c);
				if (Boolean.FALSE.equals(r))
					return false;
				return l == null || r == null ? null : Boolean.TRUE;
			}
			if (Boolean.TRUE.equals(l))
				return true;
			Boolean r = evalCondition(lc.getRight(), c);
			if (Boolean.TRUE.equals(r))
				return true;
			return l == null || r == null ? null : Boolean.FALSE;
		}
		if (cond instanceof NotCondition)
		{
			Boolean b = evalCondition(((NotCondition) cond).getInner(), c);
			return b == null ? null : !b;
		}
		if (cond instanceof JoinPair)
			return evalComparison((JoinPair) cond, c);
		if (cond instanceof ExistsPredicate)
			return !new LocalQueryExecutor(this, c).execute(((ExistsPredicate) cond).getInner()).getRows().isEmpty();
		Object v = eval(cond, c);
		if (v == null)
			return null;
		if (v instanceof Boolean)
			return (Boolean) v;
		Number n = Value.toNumber(v);
		return n != null && n.doubleValue() != 0;
	}

	private Boolean evalComparison(JoinPair p, Ctx c) throws Exception
	{
		CompareOp op = p.getOperator();
		Object l = eval(p.getLeft(), c);
		boolean cs = settings.isCaseSensitive();
		switch (op)
		{
			case IS:
			case IS_NOT:
			{
				Object r = eval(p.getRight(), c);
				boolean same = r == null ? l == null : Value.equal(l, r, cs);
				return op == CompareOp.IS ? same : !same;
			}
			case DISTINCT_FROM:
			case NOT_DISTINCT_FROM:
			{
				Object r = eval(p.getRight(), c);
				boolean same = (l == null && r == null) || Value.equal(l, r, cs);
				return op == CompareOp.NOT_DISTINCT_FROM ? same : !same;
			}
			case IN:
			case NOT_IN:
			{
				if (l == null)
					return null;
				boolean unknown = false;
				for (Object r : listValues(p.getRight(), c))
				{
					if (r == null)
						unknown = true;
					else if (Value.equal(l, r, cs))
						return op == CompareOp.IN;
				}
				return unknown ? null : op != CompareOp.IN;
			}
			default:
				break;
		}
		Object r = eval(p.getRight(), c);
		if (l == null || r == null)
			return null;
		switch (op)
		{
			case LIKE:
				return QueryFilters.likeMatch(r.toString(), l.toString());
			case NOT_LIKE:
				return !QueryFilters.likeMatch(r.toString(), l.toString());
			case EQUAL:
				return Value.compare(l, r, cs) == 0;
			case NOT_EQUAL:
				return Value.compare(l, r, cs) != 0;
			case BIGGER:
				return Value.compare(l, r, cs) > 0;
			case SMALLER:
				return Value.compare(l, r, cs) < 0;
			case BIGGER_EQUAL:
				return Value.compare(l, r, cs) >= 0;
			case SMALLER_EQUAL:
				return Value.compare(l, r, cs) <= 0;
			default:
				throw MessageCatalog.createException("Function", "The operator {0} is not supported.", op.getSymbol());
		}
	}

	/** The values of an IN list or of the first column of a subquery. */
	private List<Object> listValues(Expression e, Ctx c) throws Exception
	{
		List<Object> list = new ArrayList<Object>();
		if (e instanceof RowValue)
		{
			for (Expression v : ((RowValue) e).getValues())
				list.add(eval(v, c));
		}
		else if (e instanceof Subquery)
		{
			LocalTable t = new LocalQueryExecutor(this, c).execute(((Subquery) e).getInner());
			for (Row r : t.getRows())
				list.add(r.size() == 0 ? null : r.getCell(0).getObject());
		}
		else
		{
			list.add(eval(e, c));
		}
		return list;
	}

	// ------------------------------------------------------------------ expressions

	Object eval(Expression e, Ctx c) throws Exception
	{
		if (e == null)
			return null;
		if (e instanceof ElementSpec)
		{
			ElementSpec col = (ElementSpec) e;
			int i = c.scope.find(col.getQualifier(), col.getName());
			if (i >= 0)
				return c.row.getCell(i).getObject();
			if (col.getQualifier() == null && c.aliases != null)
			{
				BaseNode item = c.aliases.get(col.getName().toUpperCase());
				if (item != null)
					return evalItem(item, c);
			}
			if (outer != null && enclosing != null)
				return enclosing.eval(e, outer);
			throw MessageCatalog.createException("Function", "Invalid column name: {0}.", col.getQualifier() == null ? col.getName() : col.getQualifier() + "." + col.getName());
		}
		if (e instanceof Identifier)
		{
			DataType v = ((Identifier) e).getResult();
			return v == null || v.isNull() ? null : v.getObject();
		}
		if (e instanceof ItemList)
			return evalFunction((ItemList) e, c);
		if (e instanceof ExprColumn)
			return eval(((ExprColumn) e).getExpression(), c);
		if (e instanceof BaseNode && ((BaseNode) e).getSource() != e)
			return eval(((BaseNode) e).getSource(), c);
		if (e instanceof BinaryExpression)
			return evalBinary((BinaryExpression) e, c);
		if (e instanceof JoinRef)
			return evalCondition(e, c);
		if (e instanceof Subquery)
		{
			LocalTable t = new LocalQueryExecutor(this, c).execute(((Subquery) e).getInner());
			if (t.getRowCount() > 1)
				throw MessageCatalog.createException("Function", "The subquery returned more than one row.");
			return t.getRowCount() == 0 || t.getColumns().length == 0 ? null : t.getValue(0, 0);
		}
		throw MessageCatalog.createException("Function", "The expression {0} cannot be evaluated locally.", String.valueOf(e));
	}

	private Object evalBinary(BinaryExpression b, Ctx c) throws Exception
	{
		Object l = eval(b.getLeft(), c);
		Object r = eval(b.getRight(), c);
		if (l == null || r == null)
			return null;
		BinaryOperator op = b.getOperator();
		if (op == BinaryOperator.CONCAT)
			return l.toString() + r.toString();
		Number nl = Value.toNumber(l);
		Number nr = Value.toNumber(r);
		if (nl == null || nr == null)
		{
			if (op == BinaryOperator.PLUS)
				return l.toString() + r.toString();
			throw MessageCatalog.createException("Function", "The operator {0} requires numbers.", op.getSymbol());
		}
		if (isIntegral(nl) && isIntegral(nr))
		{
			long x = nl.longValue();
			long y = nr.longValue();
			switch (op)
			{
				case PLUS: return narrow(x + y);
				case MINUS: return narrow(x - y);
				case MULTIPLY: return narrow(x * y);
				case DIVIDE:
					if (y == 0)
						throw MessageCatalog.createException("Function", "Divide by zero error encountered.");
					return narrow(x / y);
				case MODULUS:
					if (y == 0)
						throw MessageCatalog.createException("Function", "Divide by zero error encountered.");
					return narrow(x % y);
				case BitwiseAND: return narrow(x & y);
				default: break;
			}
		}
		double x = nl.doubleValue();
		double y = nr.doubleValue();
		switch (op)
		{
			case PLUS: return x + y;
			case MINUS: return x - y;
			case MULTIPLY: return x * y;
			case DIVIDE:
				if (y == 0)
					throw MessageCatalog.createException("Function", "Divide by zero error encountered.");
				return x / y;
			case MODULUS: return x % y;
			default:
				throw MessageCatalog.createException("Function", "The operator {0} requires integers.", op.getSymbol());
		}
	}

	private static boolean isIntegral(Number n)
	{
		return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte
			|| (n instanceof BigDecimal && ((BigDecimal) n).scale() <= 0);
	}

	private static Number narrow(long v)
	{
		return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (Number) Integer.valueOf((int) v) : (Number) Long.valueOf(v);
	}

	private static int toInt(Object o)
	{
		return NumberConverter.toInt(o, 0);
	}

	private Object evalFunction(ItemList f, Ctx c) throws Exception
	{
		String name = f.getFunctionName();
		ColumnList<Expression> args = f.getArguments();
		if (c.windowValues.containsKey(f))
			return c.windowValues.get(f);
		if (f.getWindowSpec() != null)
			throw MessageCatalog.createException("Function", "The window function {0} is not allowed here.", name);
		if (f.isAggregate())
			return aggregate(f, c);
		for (ExprRule rule : EXPRESSION_RULES)
		{
			if (rule.matches(f))
			{
				Expression rewritten = rule.rewrite(f);
				if (rewritten != f)
					return eval(rewritten, c);
			}
		}
		if ("CASE".equalsIgnoreCase(name) || "CASE_SIMPLE".equalsIgnoreCase(name))
		{
			boolean simple = "CASE_SIMPLE".equalsIgnoreCase(name);
			// a searched CASE may come with an empty subject in front
			int start = simple || (!args.isEmpty() && args.get(0) == null) ? 1 : 0;
			Object subject = simple ? eval(args.get(0), c) : null;
			int i = start;
			for (; i + 1 < args.size(); i += 2)
			{
				boolean hit = simple ? Value.equal(subject, eval(args.get(i), c), settings.isCaseSensitive())
					: isTrue(evalCondition(args.get(i), c));
				if (hit)
					return eval(args.get(i + 1), c);
			}
			return i < args.size() ? eval(args.get(i), c) : null;
		}
		if ("CAST".equalsIgnoreCase(name) && args.size() == 2)
			return cast(eval(args.get(0), c), String.valueOf(eval(args.get(1), c)));
		MathFunction fn = FunctionRegistry.lookup(name);
		if (fn == null)
			throw MessageCatalog.createException("Function", "Unknown function: {0}.", name);
		Object[] values = args.isEmpty() ? NO_VALUES : new Object[args.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = eval(args.get(i), c);
		return fn.evaluate(settings.getEvalContext(), values);
	}

	private static void collectWindows(Expression e, List<ItemList> found)
	{
		if (e instanceof ItemList)
		{
			ItemList f = (ItemList) e;
			if (f.getWindowSpec() != null || ROW_NUMBER.equalsIgnoreCase(f.getFunctionName()))
				found.add(f);
			for (Expression a : f.getArguments())
				collectWindows(a, found);
		}
		else if (e instanceof ExprColumn)
			collectWindows(((ExprColumn) e).getExpression(), found);
		else if (e instanceof BinaryExpression)
		{
			collectWindows(((BinaryExpression) e).getLeft(), found);
			collectWindows(((BinaryExpression) e).getRight(), found);
		}
	}

	/**
	 * Computes a window function for every row: the rows are split by the PARTITION BY values and each
	 * partition is sorted by the ORDER BY keys. Aggregates run over the partition, or with ORDER BY over
	 * the rows up to the current one and its peers.
	 */
	private void computeWindow(ItemList f, List<Ctx> units) throws Exception
	{
		// _ROW_NUMBER_() numbers the rows in the order they come
		WindowSpec spec = f.getWindowSpec() == null ? new WindowSpec(null, null) : f.getWindowSpec();
		String name = f.getFunctionName().toUpperCase();
		ColumnList<Expression> args = f.getArguments();
		Map<List<Object>, List<Ctx>> partitions = new LinkedHashMap<List<Object>, List<Ctx>>();
		for (Ctx c : units)
		{
			List<Object> key = new ArrayList<Object>();
			for (Expression e : spec.getPartitionBy())
				key.add(Value.of(eval(e, c)).groupKey(settings.isCaseSensitive()));
			List<Ctx> p = partitions.get(key);
			if (p == null)
				partitions.put(key, p = new ArrayList<Ctx>());
			p.add(c);
		}
		ColumnList<QueryHandle> order = spec.getOrderBy();
		boolean[] desc = new boolean[order.size()];
		boolean[] nullsFirst = new boolean[order.size()];
		for (int i = 0; i < order.size(); i++)
		{
			desc[i] = order.get(i).isDescending();
			nullsFirst[i] = order.get(i).isNullsFirst();
		}
		for (List<Ctx> p : partitions.values())
		{
			final Map<Ctx, SortKey> keys = new IdentityHashMap<Ctx, SortKey>();
			for (Ctx c : p)
			{
				Value[] values = new Value[order.size()];
				for (int i = 0; i < order.size(); i++)
					values[i] = Value.of(eval(order.get(i).getSource(), c));
				keys.put(c, new SortKey(values, desc, nullsFirst));
			}
			if (!order.isEmpty())
				Collections.sort(p, (a, b) -> keys.get(a).compare(keys.get(b), settings));
			int rank = 0;
			int denseRank = 0;
			for (int i = 0; i < p.size(); i++)
			{
				Ctx c = p.get(i);
				boolean newPeer = i == 0 || order.isEmpty() || keys.get(p.get(i - 1)).compare(keys.get(c), settings) != 0;
				if (newPeer)
				{
					rank = i + 1;
					denseRank++;
				}
				Object v;
				if (name.equals("ROW_NUMBER") || name.equals(ROW_NUMBER))
					v = i + 1;
				else if (name.equals("RANK"))
					v = rank;
				else if (name.equals("DENSE_RANK"))
					v = denseRank;
				else if (name.equals("NTILE"))
				{
					int n = args.isEmpty() ? 0 : toInt(eval(args.get(0), c));
					if (n <= 0)
						throw MessageCatalog.createException("Function", "The number of groups of NTILE must be a positive integer.");
					int size = p.size() / n;
					int big = p.size() % n;
					int bucket = i < big * (size + 1) ? i / (size + 1) : big + (i - big * (size + 1)) / Math.max(size, 1);
					v = bucket + 1;
				}
				else if (name.equals("LEAD") || name.equals("LAG"))
				{
					int offset = args.size() > 1 ? toInt(eval(args.get(1), c)) : 1;
					int j = name.equals("LEAD") ? i + offset : i - offset;
					if (j >= 0 && j < p.size())
						v = eval(args.get(0), p.get(j));
					else
						v = args.size() > 2 ? eval(args.get(2), c) : null;
				}
				else if (f.isAggregate())
				{
					int first = frameBound(spec, true, p, keys, i, c);
					int last = frameBound(spec, false, p, keys, i, c);
					List<Row> frame = new ArrayList<Row>();
					for (int k = Math.max(first, 0); k <= Math.min(last, p.size() - 1); k++)
						frame.add(p.get(k).row);
					v = aggregate(f, new Ctx(c.scope, c.row, frame));
				}
				else
					throw MessageCatalog.createException("Function", "The function {0} cannot be used as a window function.", name);
				c.windowValues.put(f, v);
			}
		}
	}

	/**
	 * The first (start) or last (end) row of the frame of row i of a sorted partition. Without a frame the
	 * window is the partition, or with ORDER BY the rows up to the current one and its peers (RANGE BETWEEN
	 * UNBOUNDED PRECEDING AND CURRENT ROW). RANGE frames take UNBOUNDED and CURRENT ROW bounds only.
	 */
	private int frameBound(WindowSpec spec, boolean start, List<Ctx> p, Map<Ctx, SortKey> keys, int i, Ctx c) throws Exception
	{
		WindowFrameSpec frame = spec.getFrame();
		FrameBound bound = frame == null ? null : start ? frame.getStart() : frame.getEnd();
		FrameBoundType type = bound != null ? bound.getType()
			: start ? FrameBoundType.UNBOUNDED_PRECEDING : spec.getOrderBy().isEmpty() ? FrameBoundType.UNBOUNDED_FOLLOWING : FrameBoundType.CURRENT_ROW;
		boolean rows = frame != null && frame.getUnit() == FrameUnit.ROWS;
		switch (type)
		{
			case UNBOUNDED_PRECEDING:
				return 0;
			case UNBOUNDED_FOLLOWING:
				return p.size() - 1;
			case CURRENT_ROW:
				if (rows || spec.getOrderBy().isEmpty())
					return rows ? i : (start ? 0 : p.size() - 1);
				int k = i;
				if (start)
				{
					while (k > 0 && keys.get(p.get(k - 1)).compare(keys.get(c), settings) == 0)
						k--;
				}
				else
				{
					while (k + 1 < p.size() && keys.get(p.get(k + 1)).compare(keys.get(c), settings) == 0)
						k++;
				}
				return k;
			default:
				if (!rows)
					throw MessageCatalog.createException("Function", "RANGE frames only take UNBOUNDED and CURRENT ROW bounds.");
				Object n = eval(bound.getValue(), c);
				Number count = Value.toNumber(n);
				if (count == null || count.doubleValue() != Math.floor(count.doubleValue()) || count.doubleValue() < 1 || count.doubleValue() > 1073741822)
					throw MessageCatalog.createException("Function", "Boundary value should be a positive number of the integer type in the range 1-1073741822");
				return type == FrameBoundType.PRECEDING ? i - count.intValue() : i + count.intValue();
		}
	}

	private Object aggregate(ItemList f, Ctx c) throws Exception
	{
		if (c.group == null)
			throw MessageCatalog.createException("Function", "The aggregate {0} is not allowed here.", f.getFunctionName());
		String name = f.getFunctionName().toUpperCase();
		ColumnList<Expression> args = f.getArguments();
		boolean star = args.isEmpty() || args.get(0) instanceof Wildcard;
		if (name.equals("COUNT") && star)
			return c.group.size();
		List<Object> values = new ArrayList<Object>();
		Set<Object> distinct = new LinkedHashSet<Object>();
		for (Row r : c.group)
		{
			Object v = eval(args.get(0), new Ctx(c.scope, r, null));
			if (v == null)
				continue;
			if (f.isDistinct() && !distinct.add(Value.of(v).groupKey(settings.isCaseSensitive())))
				continue;
			values.add(v);
		}
		if (name.equals("COUNT"))
			return values.size();
		if (values.isEmpty())
			return null;
		if (name.equals("MIN") || name.equals("MAX"))
		{
			Object best = values.get(0);
			for (Object v : values)
			{
				int cmp = Value.compare(v, best, settings.isCaseSensitive());
				if (name.equals("MIN") ? cmp < 0 : cmp > 0)
					best = v;
			}
			return best;
		}
		boolean integral = true;
		BigDecimal sum = BigDecimal.ZERO;
		for (Object v : values)
		{
			Number n = Value.toNumber(v);
			if (n == null)
				throw MessageCatalog.createException("Function", "The aggregate {0} requires numbers.", name);
			integral &= isIntegral(n);
			sum = sum.add(Value.toDecimal(n));
		}
		if (name.equals("SUM"))
			return integral ? narrow(sum.longValue()) : (Object) sum.doubleValue();
		return sum.doubleValue() / values.size();
	}

	private static Object cast(Object value, String type) throws Exception
	{
		if (value == null)
			return null;
		String t = type.toUpperCase();
		int p = t.indexOf('(');
		if (p >= 0)
			t = t.substring(0, p).trim();
		if (t.equals("INT") || t.equals("INTEGER") || t.equals("SMALLINT") || t.equals("TINYINT"))
			return NumberConverter.toInt(value, 0);
		if (t.equals("BIGINT") || t.equals("LONG"))
			return NumberConverter.toLong(value, 0);
		if (t.equals("FLOAT") || t.equals("DOUBLE") || t.equals("REAL"))
			return NumberConverter.toDouble(value, 0);
		if (t.equals("DECIMAL") || t.equals("NUMERIC") || t.equals("MONEY"))
			return Value.toDecimal(Value.toNumber(value));
		if (t.equals("BIT") || t.equals("BOOLEAN") || t.equals("BOOL"))
			return BooleanParser.parseBoolean(value.toString());
		if (t.equals("DATE") || t.equals("DATETIME") || t.equals("TIMESTAMP") || t.equals("TIME"))
			return NumberConverter.convert(value, new ConversionOptions());
		return value.toString();
	}
}

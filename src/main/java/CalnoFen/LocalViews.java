package CalnoFen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * The local views of a connection (CREATE / ALTER / DROP LOCAL VIEW): named SELECT statements that the
 * local engine runs when a query reads them. As a table source it answers the view names and reads
 * every other table from the next source.
 */
public class LocalViews implements LocalQueryExecutor.TableSource
{
	/** The local views of each open connection; they live as long as the connection. */
	private static final Map<CoreConnection, LocalViews> BY_CONNECTION = Collections.synchronizedMap(new WeakHashMap<CoreConnection, LocalViews>());

	private final Map<String, ViewStatement> views = new TreeMap<String, ViewStatement>(String.CASE_INSENSITIVE_ORDER);
	private final ScanSettings settings;
	private LocalQueryExecutor.TableSource next;

	public LocalViews(ScanSettings settings)
	{
		this.settings = settings;
	}

	/** The local views of a connection (none until one is created). */
	public static LocalViews of(CoreConnection connection)
	{
		synchronized (BY_CONNECTION)
		{
			LocalViews views = BY_CONNECTION.get(connection);
			if (views == null)
			{
				views = new LocalViews(new ScanSettings(connection != null
					&& StringUtils.equalsIgnoreCase("CaseSensitive", connection.getProperty("QueryEngineMode"))));
				BY_CONNECTION.put(connection, views);
			}
			return views;
		}
	}

	/** True for CREATE / ALTER / DROP LOCAL VIEW. */
	public static boolean isViewStatement(QueryService q)
	{
		if (q == null)
			return false;
		ViewStatement view = QueryService.castTo(q.getStatement(), ViewStatement.class);
		if (view != null)
			return view.isLocal();
		return q.getDrop() != null && "LOCAL VIEW".equalsIgnoreCase(q.getDrop().getObjectType());
	}

	/** Runs CREATE / ALTER / DROP LOCAL VIEW; the result is an update count of 0. */
	public ResultCursor execute(QueryService q) throws Exception
	{
		if (q.getAlterView() != null)
			alter(q.getAlterView());
		else if (q.getCreateView() != null)
			create(q.getCreateView());
		else if (q.getDrop() != null)
		{
			String name = q.getDrop().getSource().getName();
			if (!q.getDrop().isIfExists() || contains(name))
				drop(name);
		}
		else
			throw MessageCatalog.createException("Function", "Not a local view statement: {0}", q.getText());
		return new RowResultSet(0);
	}

	/** Whether a query reads one of the views (in FROM, a join or a subquery). */
	public boolean isReadBy(BaseStatement query) throws Exception
	{
		if (query == null || getNames().isEmpty())
			return false;
		final boolean[] found = new boolean[1];
		query.accept(new SqlVisitor()
		{
			public void visit(BaseStatement statement) { }

			public void visit(BaseNode node) { }

			public void visit(JoinRef condition) { }

			public void visit(OtherRef ref) { }

			public void visitTable(TableRef table)
			{
				if (table.getQuery() == null && table.getSchema() == null && contains(table.getName()))
					found[0] = true;
			}
		});
		return found[0];
	}

	/** The source of the tables the views read. */
	public void setNext(LocalQueryExecutor.TableSource next)
	{
		this.next = next;
	}

	/** CREATE LOCAL VIEW: fails if a view of that name exists. */
	public synchronized void create(ViewStatement view) throws Exception
	{
		String name = view.getSource().getName();
		if (views.containsKey(name))
			throw MessageCatalog.createException("Function", "The view {0} already exists.", name);
		views.put(name, view);
	}

	/** ALTER LOCAL VIEW: replaces the definition of an existing view. */
	public synchronized void alter(ViewStatement view) throws Exception
	{
		String name = view.getSource().getName();
		if (!views.containsKey(name))
			throw MessageCatalog.createException("Function", "The view {0} does not exist.", name);
		views.put(name, view);
	}

	/** DROP LOCAL VIEW. */
	public synchronized void drop(String name) throws Exception
	{
		if (views.remove(name) == null)
			throw MessageCatalog.createException("Function", "The view {0} does not exist.", name);
	}

	public synchronized List<String> getNames()
	{
		return new ArrayList<String>(views.keySet());
	}

	public synchronized boolean contains(String name)
	{
		return name != null && views.containsKey(name);
	}

	@Override
	public LocalTable getTable(TableRef table) throws Exception
	{
		ViewStatement view;
		synchronized (this)
		{
			view = table.getName() == null ? null : views.get(table.getName());
		}
		if (view == null)
			return next == null ? null : next.getTable(table);
		LocalTable rows = new LocalQueryExecutor(this, settings).execute(view.getSelect());
		ColumnList<BaseNode> names = view.getColumns();
		if (names == null || names.isEmpty())
			return rows;
		if (names.size() != rows.getColumns().length)
			throw MessageCatalog.createException("Function", "The view {0} names {1} columns, but its query gives {2}.",
				table.getName(), names.size(), rows.getColumns().length);
		String[] columns = new String[names.size()];
		for (int i = 0; i < columns.length; i++)
			columns[i] = names.get(i).getName();
		LocalTable renamed = new LocalTable(columns);
		for (Row r : rows.getRows())
			renamed.add(r);
		return renamed;
	}
}

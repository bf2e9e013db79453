/*
 * Serves catalog metadata and queries over a MySQL information schema through a provider
 * connection. The constructor builds a ProviderConnection and gives it a CommandDispatcher that
 * shares the handles table. It sets the connection's properties and initializes it, then creates
 * the SqlTextBuilder, registers it with the dispatcher and takes the executor. The metadata
 * methods delegate to that builder. executeQuery answers DUAL queries locally and sends all other
 * queries through a chain of query steps, then through the executor on a session connection that
 * it closes afterwards.
 */
package CalnoFen;

import java.util.Hashtable;

/**
 * Connection to mysql backend server to read information schema
 */
final class MysqlMetadataConnection extends DataProvider implements MetadataCallback {
	private ProviderRequest executor;
	private CoreConnectionProperties transport;
	private CommandDispatcher dispatcher;
	private final QueryContext context;
	private final SqlTextBuilder metadata;
	private final String sourceName;
	private final QueryLogger logger;
	/**
	 * Keyed procedure handles, shared with the dispatcher, which receives this same table.
	 */
	private final Hashtable<String, ProcedureQueryBase> handles = new Hashtable<String, ProcedureQueryBase>();

	public MysqlMetadataConnection(ProviderFactory factory, QueryContext context,	String sourceName, QueryLogger logger) throws Exception {
		super("ProviderBase", "database=INFORMATION_SCHEMA");
		this.logger = logger;
		this.context = context;
		this.sourceName = sourceName;
		ProviderConnection connection = new ProviderConnection("MYSQL");
		transport = connection;
		dispatcher = new CommandDispatcher(transport, factory, context, handles, sourceName, this.logger);
		connection.setDispatcher(dispatcher);
		connection.setProperty("schema", "MYSQL");
		connection.setProperty("TransportConnectOnOpen", "FALSE");
		connection.setProperty("IncludeDualTable", "TRUE");
		// The connection is initialized before the builder is created from it and before its
		// executor is taken.
		connection.initialize();
		metadata = new SqlTextBuilder(transport, null);
		dispatcher.setMetadata(metadata);
		executor = connection.getExecutor();
	}

	@Override
	public void accept(String key, DataProvider value) {
		// Registrations are forwarded to the shared query context.
		context.register(key, value);
	}

	@Override
	public void close() throws Exception {
		metadata.close();
		executor.close();
	}

	
	@Override
	public void open() throws Exception {
	}
	
	
	@Override
	public TableInfo[] getTables(String catalog,
			String schema, String table) throws Exception {
		// getTables and getViews differ only in the type filter passed to the builder: "TABLE"
		// here and "VIEW" there.
		return metadata.getTables(catalog, schema, table, new String[]{"TABLE"});
	}

	@Override
	public TableInfo[] getViews(String catalog,
			String schema, String view) throws Exception {
		return metadata.getTables(catalog, schema, view, new String[]{"VIEW"});
	}

	@Override
	public ResultColumn[] getColumns(String catalog,
			String schema, String table) throws Exception {
		return metadata.getColumns(catalog, schema, table, (String) null);
	}

	@Override
	public ParamInfo[] getIndexes(String catalog,
			String schema, String table) throws Exception {
		return metadata.getIndexes(catalog, schema, table);
	}

	@Override
	public RoutineInfo[] getProcedures(String catalog,
			String schema) throws Exception {
		return metadata.getProcedures(catalog, schema, null);
	}

	@Override
	public ResultCursor executeQuery(QueryService qy,
			QueryParameters params, int positions) throws Exception {
		// The table name is compared without regard to case, so "dual" and "Dual" both take this
		// one-row path.
		if (StringUtils.equalsIgnoreCase("DUAL", qy
				.getSelect().getTableName())) {
			DualQuery query = new DualQuery();
			query.setConnection((ConnectionBase) transport);
			query.setQuery(qy);
			query.setRowCount(1);
			query.prepare();
			return query.execute();
		}

		// Each step wraps the one before it. The optimizing step is outermost and receives
		// optimize, and the base step with a null inner step is innermost.
		BaseQueryStep step2 = new BaseQueryStep(null);
		ConnectionQueryStep step3 = new ConnectionQueryStep(step2, transport);
		DispatcherQueryStep step4 = new DispatcherQueryStep(step3, dispatcher);
		PlanningQueryStep step5 = new PlanningQueryStep(step4);
		RewritingQueryStep step6 = new RewritingQueryStep(step5);
		QueryStep step = new OptimizingQueryStep(step6);
		
		step.setLogger(logger);
		step.setSourceName(sourceName);
		step.optimize(qy);
		// The optimized statement is logged at level 2 only when a logger exists, and its printed
		// text is shortened first.
		if (null != logger)
			logger.log(2, sourceName, "The optimized query ["
					+ LogText.shorten(new SqlPrinter().print(qy.getStatement()) + "]"));
		
		
		StatementRequest statement = new StatementRequest(qy, 1);
		
		
		SessionConnection connection = executor
				.open(statement);
		// The session connection is closed in finally, even when execute throws. The null check
		// covers an open call that returned nothing.
		try {
			return executor.execute(connection, params, positions);
		} finally {
			if (null != connection)
				connection.close();
		}
	}

	@Override
	public int explain(QueryService query,
			QueryParameters params) throws Exception {
		return 0;
	}

	@Override
	public ResultCursor prepareStatement(String cursorName,
			QueryParameters params) throws Exception {
		return null;
	}

	@Override
	public QueryService rewriteQuery(QueryService query, QueryParameters params) throws Exception {
		return query;
	}

	@Override
	public void setOptions(ProviderOptions options) {
		// Options go straight to the underlying transport connection.
		transport.setOptions(options);
	}
}

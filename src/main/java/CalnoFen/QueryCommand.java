package CalnoFen;

import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

/**
 * A compiled statement that runs on a connection ({@link DefaultNode} makes it from a parsed statement). The
 * default execution hands the statement to the provider through a {@link ProviderRequest} and returns the rows or
 * the update count that come back; a SELECT without FROM is computed here. Subclasses run the statements that
 * need more than that.
 */
public class QueryCommand {
    protected CoreConnection connection;
    protected QueryService statement;
    protected QueryParameters parameters = new QueryParameters();
    protected ResultColumn[] metadata;
    protected SQLWarning warnings;
    protected String errorState;
    protected int options;
    protected int executionMode = 0;
    protected int fetchOptions = 0;
    protected int maxRows = 0;
    protected int requestId = -1;
    /** Whether the connection's log takes the SQL statements (verbosity 2 or more for the SQL module). */
    protected boolean logQueries;
    /** What the provider can run ({@link ProviderRequest.Provider#supports}); set before the first execution. */
    protected ProviderRequest.Provider capabilities;
    private boolean initialized;
    private final List<ProviderRequest> requests = new ArrayList<ProviderRequest>();
    /** The tables the command serves itself, by lower-cased name, with their columns (DUAL in DualQuery). */
    protected java.util.Hashtable tableMap;
    /** The WHERE the command applies to the rows of the tables it serves itself; null for all rows. */
    protected JoinRef filter;

    public QueryCommand() {
    }

    public QueryCommand(CoreConnection connection, QueryService statement, int options) {
        this.connection = connection;
        this.statement = statement;
        this.options = options;
    }

    /** Sets what a command made with the no-argument constructor runs; returns the command. */
    public QueryCommand init(CoreConnection connection, QueryService statement, int options) {
        this.connection = connection;
        this.statement = statement;
        this.options = options;
        return this;
    }

    /**
     * Writes a line about the statement to the connection's log; {@code kind} is the query-log flag of the statement
     * kind (1 TRUNCATE, 8 UPSERT, 16 DELETE, 32 EXECUTE, 128 MEMORYQUERY).
     */
    protected void log(int kind, String message) {
        if (this.connection != null) this.connection.log(kind, message);
    }

    /** Called once before the first execution. */
    protected void initialize() throws Exception {
    }

    /** Checks that the statement can run; throws the parse error of a statement that could not be parsed. */
    protected void validate() throws Exception {
        if (this.statement == null) {
            throw new RequestException("sql:statement", "No statement to execute.");
        }
        if (this.statement.getError() != null) {
            throw this.statement.getError();
        }
    }

    public void prepare() throws Exception {
    }

    public void prepareExecution() throws Exception {
    }

    /** Runs the statement with the given parameters. */
    public ResultCursor execute(QueryParameters params) throws Exception {
        this.parameters = params == null ? new QueryParameters() : params;
        if (!this.initialized) {
            this.logQueries = this.connection != null && this.connection.getLogger().isEnabled(2, LogEvent.QUERY);
            this.capabilities = ProviderRequest.getProvider();
            initialize();
            this.initialized = true;
        }
        validate();
        prepare();
        prepareExecution();
        return transform(execute());
    }

    /** Post-processes the cursor of an execution; the cursor itself by default. */
    protected ResultCursor transform(ResultCursor res) throws Exception {
        return res;
    }

    /** Runs the statement with the parameters given last. */
    public ResultCursor executeQuery() throws Exception {
        return execute(this.parameters);
    }

    /** Runs the prepared statement. */
    public ResultCursor execute() throws Exception {
        SelectStatement select = this.statement.getSelect();
        if (select != null && !(select instanceof UnionStatement) && (select.getSource() == null || isDual(select.getSource()))) {
            return selectWithoutTable(select);
        }
        if (isSchemaOnly() && select != null && !select.isSelectStar()) {
            return new RowResultSet(describe(select), new ArrayList<List>());
        }
        bindParameters();
        LocalViews views = select == null ? null : LocalViews.of(this.connection);
        if (select != null && (LocalQueryExecutor.isNeeded(select) || views.isReadBy(select))) {
            // the provider reads the tables, the local engine does the rest of the query
            ResultCursor cursor = LocalQueryExecutor.executeSelect(this.connection, this.parameters, select, views, null, null);
            this.metadata = cursor.getColumns();
            return cursor;
        }
        ProviderRequest request = createRequest();
        this.requestId = request.submit(new StatementRequest(this.statement, this.parameters, null, Integer.valueOf(this.options)));
        ResultCursor cursor = request.openCursor(this.requestId, this.fetchOptions, this.maxRows);
        this.metadata = cursor.getColumns();
        return cursor;
    }

    /**
     * Puts the values of the parameters into the parameter markers of the statement, so that the provider reads
     * them as literals.
     */
    protected void bindParameters() throws Exception {
        BaseStatement stmt = this.statement.getStatement();
        ColumnList<Identifier> markers = stmt == null ? null : stmt.getItems();
        if (markers == null) return;
        int position = 0;
        for (Identifier marker : markers) {
            if (!marker.hasAlias()) continue;
            Object value = this.parameters.resolve(marker, position++);
            marker.setExpression(value == null ? DataType.nullValue() : new DataType(java.sql.Types.OTHER, value, null));
        }
    }

    /** What an execution returns: 0 an update count (INSERT, UPDATE, DELETE, ...), 1 rows. */
    public int getResultKind() {
        return this.statement != null && this.statement.getType() != null && this.statement.getType().isUpdate() ? 0 : 1;
    }

    /** Forgets the columns of the last result, so that they are read anew (the schema changed). */
    protected void resetCache() {
        this.metadata = null;
    }

    /** The rows of a command that makes them itself; null if it has none of its own. */
    public ResultCursor fetchResult() throws Exception {
        return null;
    }

    /** A request to the provider on this command's connection. */
    protected ProviderRequest createRequest() {
        ProviderRequest r = new ProviderRequest(this.connection);
        this.requests.add(r);
        return r;
    }

    /** The first table of the select's FROM; a table without a name when the select has none. */
    protected TableRef getTableRef() {
        SelectStatement select = this.statement.getSelect();
        ColumnList<TableRef> sources = select == null ? null : select.getSources();
        return sources == null || sources.isEmpty() ? TableRef.builder("").build() : sources.get(0);
    }

    /** Puts the expression of an earlier select item in place of its alias in the later items (SELECT a + 1 AS x, x * 2). */
    protected void propagateAliases(QueryService query) throws Exception {
        List<Exception> errors = new ArrayList<Exception>();
        new AliasReplacer(null, errors).visit(query.getStatement(), new SchemaContext(this.connection), null);
        if (!errors.isEmpty()) throw errors.get(0);
    }

    protected void setFilter(JoinRef filter) {
        this.filter = filter;
    }

    /** True for the one-row table DUAL of SELECT ... FROM DUAL. */
    protected static boolean isDual(TableRef t) {
        return t.getQuery() == null && !t.hasJoin() && t.getSchema() == null && "DUAL".equalsIgnoreCase(t.getName());
    }

    /** SELECT without FROM (or FROM DUAL): one row of the values of the select list. */
    protected ResultCursor selectWithoutTable(SelectStatement select) throws Exception {
        ColumnList<BaseNode> cols = select.getColumns();
        ResultColumn[] info = describe(select);
        List<Object> row = new ArrayList<Object>();
        int paramIndex = 0;
        for (BaseNode c : cols) {
            Expression e = c.getSource();
            if (e instanceof Identifier && ((Identifier) e).hasAlias() && ((Identifier) e).getResult().getType() == TokenType.EMPTY) {
                row.add(this.parameters.resolve((Identifier) e, paramIndex++));
            } else if (e instanceof Identifier || e instanceof BinaryExpression) {
                DataType v = e.getResult();
                row.add(v == null || v.isNull() ? null : v.getObject());
            } else if (!(this instanceof DualQuery)) {
                // functions and the like are computed by DualQuery on the one row of DUAL
                DualQuery dual = new DualQuery();
                dual.init(this.connection, this.statement, this.options);
                dual.parameters = this.parameters;
                dual.bindParameters();
                dual.initialize();
                return dual.executeQuery();
            } else {
                throw new RequestException("sql:statement",
                    "The expression [" + SqlWriter.create().formatExpression(e) + "] cannot be computed without a table.");
            }
        }
        List<List> rows = new ArrayList<List>();
        if (!isSchemaOnly()) rows.add(row);
        this.metadata = info;
        return new RowResultSet(info, rows);
    }

    /** The result columns that the select list names (their types are not known before the rows come). */
    protected static ResultColumn[] describe(SelectStatement select) {
        ColumnList<BaseNode> cols = select.getColumns();
        TableRef t = select.getSource();
        String table = t == null ? null : t.getName();
        ResultColumn[] info = new ResultColumn[cols.size()];
        for (int i = 0; i < info.length; i++) {
            BaseNode c = cols.get(i);
            String name = c.getName() != null ? c.getName() : "Column" + (i + 1);
            int type = java.sql.Types.VARCHAR;
            Expression src = c.getSource();
            if (src instanceof Identifier || src instanceof BinaryExpression) {
                DataType v = src.getResult();
                if (v != null && v.getType() == TokenType.NUMBER) type = v.getObject() instanceof Integer ? java.sql.Types.INTEGER : java.sql.Types.DOUBLE;
                else if (v != null && v.getType() == TokenType.BOOLEAN) type = java.sql.Types.BOOLEAN;
            }
            ResultColumnInfo base = ResultColumnInfo.of(table, name, type, type == java.sql.Types.VARCHAR ? 2000 : 20);
            info[i] = ResultColumnInfo.create(i, table, table, name, c.getLabel() != null ? c.getLabel() : name, base);
        }
        return info;
    }

    /** 0 runs the statement; 2 only describes its result (schema only). */
    public void setExecutionMode(int mode) {
        this.executionMode = mode;
    }

    public int getExecutionMode() {
        return this.executionMode;
    }

    public boolean isSchemaOnly() {
        return this.executionMode == 2;
    }

    /** The flags the statement was compiled with (4 = prepared with parameters). */
    public int getOptions() {
        return this.options;
    }

    public QueryService getStatement() {
        return this.statement;
    }

    public CoreConnection getConnection() {
        return this.connection;
    }

    public QueryParameters getParameters() {
        return this.parameters;
    }

    /** The columns of the last result. */
    public ResultColumn[] getMetadata() {
        return this.metadata;
    }

    public SQLWarning getWarnings() {
        return this.warnings;
    }

    public String getErrorState() {
        return this.errorState;
    }

    public int getMaxRows() {
        return this.maxRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    /** Releases the provider requests of this command. */
    public void closeAll() throws Exception {
        Exception first = null;
        for (ProviderRequest r : this.requests) {
            try {
                r.close();
            } catch (Exception e) {
                if (first == null) first = e;
            }
        }
        this.requests.clear();
        if (first != null) throw first;
    }
}

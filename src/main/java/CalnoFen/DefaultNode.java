package CalnoFen;

import java.util.EnumMap;
import java.util.Map;

/**
 * The statement compiler of a connection: parses SQL text, normalizes each statement ({@link QueryService#normalize})
 * and chooses the command that runs it by its kind. Statements without a command of their own are handed to the provider ({@link QueryCommand}). Several
 * statements in one text become a {@link MultiStatement}.
 */
public class DefaultNode implements Node {
    /** Makes the command of a kind of statement. */
    public interface CommandFactory {
        QueryCommand create(CoreConnection connection, QueryService statement, int options) throws Exception;
    }

    private static final Map<QueryType, CommandFactory> COMMANDS = new EnumMap<QueryType, CommandFactory>(QueryType.class);

    static {
        // CREATE / ALTER / DROP LOCAL VIEW
        CommandFactory views = (connection, statement, options) -> LocalViews.isViewStatement(statement)
            ? new LocalViewStatement().init(connection, statement, options) : new QueryCommand(connection, statement, options);
        COMMANDS.put(QueryType.CREATEVIEW, views);
        COMMANDS.put(QueryType.DROP, views);
        // CACHE / REPLICATE into the cache database; SELECT reads it with Offline or AutoCache
        COMMANDS.put(QueryType.CACHE, (connection, statement, options) -> new CacheQuery(false).init(connection, statement, options));
        COMMANDS.put(QueryType.REPLICATE, (connection, statement, options) -> new CacheQuery(false).init(connection, statement, options));
        COMMANDS.put(QueryType.SELECT, (connection, statement, options) -> ScopeIdentityStatement.isScopeIdentity(statement)
            ? new ScopeIdentityStatement().init(connection, statement, options) : CacheQuery.forSelect(connection, statement, options));
        // COMMIT / ROLLBACK: the provider has no transactions
        COMMANDS.put(QueryType.COMMIT, (connection, statement, options) -> new IgnorableQueryCommand().init(connection, statement, options));
        COMMANDS.put(QueryType.ROLLBACK, (connection, statement, options) -> new IgnorableQueryCommand().init(connection, statement, options));
        // EXEC / CALL of a stored procedure
        COMMANDS.put(QueryType.EXEC, (connection, statement, options) -> new ProcedureStatement().init(connection, statement, options));
        COMMANDS.put(QueryType.CALL, (connection, statement, options) -> new ProcedureStatement().init(connection, statement, options));
        // DELETE: DELETE ... WHERE column IN (SELECT ...) deletes the rows the subquery finds by their keys
        COMMANDS.put(QueryType.DELETE, (connection, statement, options) -> new DeleteExecutor().init(connection, statement, options));
        // TRUNCATE: refused unless the provider runs it
        COMMANDS.put(QueryType.TRUNCATE, (connection, statement, options) -> new TruncateCommand().init(connection, statement, options));
        // XML: an updategram, its sync blocks run as INSERT / UPDATE / DELETE statements
        COMMANDS.put(QueryType.XML, (connection, statement, options) -> new UpdategramSyncTask().init(connection, statement, options));
    }

    /** Sets the command of a kind of statement. */
    public static synchronized void register(QueryType type, CommandFactory factory) {
        COMMANDS.put(type, factory);
    }

    private static synchronized CommandFactory lookup(QueryType type) {
        return type == null ? null : COMMANDS.get(type);
    }

    public DefaultNode() {
    }

    @Override
    public QueryCommand compile(CoreConnection connection, QueryService statement) throws Exception {
        return compile(connection, statement, 0);
    }

    private QueryCommand compile(CoreConnection connection, QueryService statement, int options) throws Exception {
        if (statement.getError() != null) {
            throw statement.getError();
        }
        if (statement.getType() != QueryType.UNPARSED) {
            QueryService.normalize(statement, connection, QbXmlVisitor.DEFAULT);
        }
        if (statement.getType() == QueryType.SELECT && statement.getSelect() != null && connection != null
            && !connection.getBoolean("Offline", false)) {
            // a column that no table of the query has: "Unknown column '...'" (Offline reads the tables of the cache database instead)
            new QueryColumnValidator(new ReportExecutionContext(connection, null)).visit(statement.getSelect());
        }
        CommandFactory f = lookup(statement.getType());
        if (f != null) {
            return f.create(connection, statement, options);
        }
        return new QueryCommand(connection, statement, options);
    }

    /**
     * Parses and compiles SQL text; bad SQL is reported here with the position of the error.
     */
    @Override
    public QueryCommand compileSql(CoreConnection connection, int flags, String sql) throws Exception {
        sql = new MetadataQueryRewriter(connection).rewrite(sql);
        QueryService[] parsed = QueryService.parseAll(sql);
        if (parsed.length == 1) {
            QueryService q = parsed[0];
            if (q.getType() == QueryType.UNPARSED && q.getError() == null) {
                throwFirstError(sql);
            }
            return compile(connection, q, flags);
        }
        QueryCommand[] commands = new QueryCommand[parsed.length];
        for (int i = 0; i < parsed.length; i++) {
            commands[i] = compile(connection, parsed[i], flags);
        }
        return new MultiStatement(connection, commands);
    }

    /** Finds the statement of a batch that does not parse and throws its error. */
    private static void throwFirstError(String sql) throws Exception {
        TokenReader rdr = new TokenReader(sql);
        while (!rdr.isAtEnd()) {
            if (rdr.peek().isSeparator()) {
                rdr.advance();
                continue;
            }
            QueryService q = ExpressionParser.parse(rdr, null);
            if (q.getError() != null) throw q.getError();
        }
    }
}

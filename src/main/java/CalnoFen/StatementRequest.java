package CalnoFen;

/**
 * What a statement hands to the provider: the parsed statement, its parameters and options.
 */
public class StatementRequest {
    private final QueryService statement;
    private final QueryParameters parameters;
    private final String sql;
    private final int options;

    public StatementRequest(QueryService statement, int options) {
        this(statement, null, null, options);
    }

    public StatementRequest(QueryService statement, QueryParameters parameters, String sql, Object options) {
        this(statement, parameters, sql, options instanceof Integer ? ((Integer) options).intValue() : 0);
    }

    private StatementRequest(QueryService statement, QueryParameters parameters, String sql, int options) {
        this.statement = statement;
        this.parameters = parameters == null ? new QueryParameters() : parameters;
        this.sql = sql != null ? sql : statement == null ? null : statement.getText();
        this.options = options;
    }

    public QueryService getStatement() {
        return this.statement;
    }

    public QueryParameters getParameters() {
        return this.parameters;
    }

    /** The SQL text of the statement. */
    public String getSql() {
        return this.sql;
    }

    public int getOptions() {
        return this.options;
    }
}

package CalnoFen;

/**
 * What a statement hands to the provider: the parsed statement, its parameters and options.
 */
public class StatementRequest {
    private QueryService statement;
    /** What the command tells the provider about the statement (SpName, DataMetadata); passed on as attributes. */
    private java.util.Hashtable properties;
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

    /** Replaces the statement (a procedure call rebuilt as CALL). */
    public void setStatement(QueryService statement) {
        this.statement = statement;
    }

    public java.util.Hashtable getProperties() {
        return this.properties;
    }

    public void setProperties(java.util.Hashtable properties) {
        this.properties = properties;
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

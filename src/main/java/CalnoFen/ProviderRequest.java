package CalnoFen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The boundary between the SQL engine and the provider. A statement is submitted, then its cursor is opened: the
 * provider runs the script of the statement's table for the kind of statement (SELECT, INSERT, UPDATE, DELETE,
 * ...) with the attributes {@code connection} (the {@link CoreConnection}), {@code query} (the {@link QueryService})
 * and {@code parameters} (the {@link QueryParameters}), and pushes back one item per row. The rows of a SELECT
 * become the cursor (the values of the select list, or all attributes of the item for *); for the other statements
 * the cursor holds the update count (the sum of the items' {@code @affectedrows}, else the number of items).
 */
public class ProviderRequest {
    /**
     * Runs the table script of a request; registered by the provider with {@link #setProvider}.
     */
    public interface Provider {
        /**
         * Runs the statement of {@code request}; each row the script pushes goes to {@code rows}. The provider may
         * declare the table's columns with {@link ProviderRequest#setColumns}.
         */
        void execute(ProviderRequest request, ItemSink rows) throws Exception;

        /** Whether the provider runs a kind of statement ({@link QueryType} in lower case, e.g. "truncate"). */
        default boolean supports(String kind) {
            return true;
        }
    }

    private static volatile Provider provider;

    private final CoreConnection connection;
    private final ArrayList<StatementRequest> submitted = new ArrayList<StatementRequest>();
    private StatementRequest current;
    private ResultColumn[] columns;
    private boolean closed;

    public ProviderRequest(CoreConnection connection) {
        this.connection = connection;
    }

    public static void setProvider(Provider p) {
        provider = p;
    }

    /** The registered provider; by default the table scripts' provider (ReportExecutionContext.TableProvider). */
    public static Provider getProvider() {
        Provider p = provider;
        if (p == null) {
            try {
                p = (Provider) Class.forName("CalnoFen.ReportExecutionContext$TableProvider").getDeclaredConstructor().newInstance();
                provider = p;
            } catch (ReflectiveOperationException | LinkageError e) {
                return null;
            }
        }
        return p;
    }

    public CoreConnection getConnection() {
        return this.connection;
    }

    /** The request being run. */
    public StatementRequest getRequest() {
        return this.current;
    }

    /** The attributes the provider's operations receive: connection, query and parameters. */
    public Map<String, Object> getAttributes() {
        Map<String, Object> m = new HashMap<String, Object>();
        if (this.connection != null) m.put("connection", this.connection);
        if (this.current != null) {
            m.put("query", this.current.getStatement());
            m.put("parameters", this.current.getParameters());
            if (this.current.getProperties() != null) m.putAll(this.current.getProperties());
        }
        return m;
    }

    /** The table the current statement works on, null if none. */
    public String getTableName() {
        if (this.current == null || this.current.getStatement() == null || this.current.getStatement().getStatement() == null) {
            return null;
        }
        return this.current.getStatement().getStatement().getTableName();
    }

    /** Declares the columns of the table (from the script's column list). */
    public void setColumns(ResultColumn[] columns) {
        this.columns = columns;
    }

    /** Queues a statement; returns the id to open its cursor with. */
    public int submit(StatementRequest request) throws Exception {
        if (this.closed) throw new RequestException("sql:request", "The request is closed.");
        this.submitted.add(request);
        return this.submitted.size() - 1;
    }

    /** Runs the submitted statement and returns its rows (at most {@code maxRows} if that is above 0). */
    public ResultCursor openCursor(int id, int fetchOptions, int maxRows) throws Exception {
        if (id < 0 || id >= this.submitted.size()) {
            throw new RequestException("sql:request", "Unknown request: " + id + ".");
        }
        this.current = this.submitted.get(id);
        this.columns = null;
        if (LocalViews.isViewStatement(this.current.getStatement())) {
            // local views live in the engine, not in the data source
            return LocalViews.of(this.connection).execute(this.current.getStatement());
        }
        if (this.current.getStatement() != null) this.current.getStatement().setMaxRows(maxRows);
        Provider p = getProvider();
        if (p == null) {
            throw new RequestException("sql:provider", "No provider is registered to run [" + this.current.getSql() + "].");
        }
        final List<Bridge> items = new ArrayList<Bridge>();
        p.execute(this, new ItemSink() {
            @Override
            public void accept(Bridge item) {
                items.add(item);
            }
        });
        return buildCursor(this.current.getStatement(), items, maxRows);
    }

    /** Submits and runs a statement. */
    public ResultCursor execute(StatementRequest request, int maxRows) throws Exception {
        return openCursor(submit(request), 0, maxRows);
    }

    public void close() {
        this.closed = true;
        this.submitted.clear();
    }

    /** The cursor of the items a statement's script pushed. */
    ResultCursor buildCursor(QueryService q, List<Bridge> items, int maxRows) throws Exception {
        SelectStatement select = q == null ? null : q.getSelect();
        if (q != null && q.isProcedureCall()) {
            return procedureResult(q, items, maxRows);
        }
        if (select == null) {
            int count = 0;
            boolean counted = false;
            for (Bridge item : items) {
                String id = q != null && q.getInsert() != null && this.connection != null ? valueOf(item, "id") : null;
                if (id != null && id.length() > 0) this.connection.setLastIdentity(id);
                String n = valueOf(item, "@affectedrows");
                if (n != null && n.length() > 0) {
                    count += (int) Double.parseDouble(n.trim());
                    counted = true;
                }
            }
            return new RowResultSet(counted ? count : items.size());
        }
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Expression> constants = new ArrayList<Expression>();
        for (BaseNode c : select.getColumns()) {
            if (c instanceof Wildcard) {
                for (String n : allNames(items)) {
                    names.add(n);
                    labels.add(n);
                    constants.add(null);
                }
            } else if (c instanceof ElementSpec) {
                names.add(c.getName());
                labels.add(c.getLabel());
                constants.add(null);
            } else {
                names.add(c.getName());
                labels.add(c.getLabel() != null ? c.getLabel() : c.getName());
                Expression src = c.getSource();
                constants.add(src instanceof Identifier || src instanceof BinaryExpression ? src : null);
            }
        }
        String table = select.getSource() == null ? null : select.getSource().getName();
        ResultColumn[] info = new ResultColumn[names.size()];
        for (int i = 0; i < info.length; i++) {
            ResultColumn declared = findColumn(names.get(i));
            ResultColumn base = declared != null ? declared : ResultColumnInfo.of(table, names.get(i), java.sql.Types.VARCHAR, 2000);
            info[i] = ResultColumnInfo.create(i, table, table, names.get(i), labels.get(i), base);
        }
        int offset = intValue(select.getOffset(), 0);
        int limit = intValue(select.getLimit(), -1);
        if (maxRows > 0 && (limit < 0 || maxRows < limit)) limit = maxRows;
        List<List> rows = new ArrayList<List>();
        for (int r = offset; r < items.size(); r++) {
            if (limit >= 0 && rows.size() >= limit) break;
            Bridge item = items.get(r);
            List<Object> row = new ArrayList<Object>(info.length);
            for (int i = 0; i < info.length; i++) {
                Expression constant = constants.get(i);
                if (constant != null) {
                    DataType v = constant.getResult();
                    row.add(v == null || v.isNull() ? null : v.getObject());
                } else {
                    String v = valueOf(item, names.get(i));
                    row.add(v == null ? null : RowResultSet.convert(v, info[i].getDataType()));
                }
            }
            rows.add(row);
        }
        return new RowResultSet(info, rows);
    }

    /** The rows of a stored procedure: every attribute of the items (the columns the provider declared, if it did). */
    private ResultCursor procedureResult(QueryService q, List<Bridge> items, int maxRows) throws Exception {
        String procedure = q.getStatement() == null ? null : q.getStatement().getTableName();
        List<String> names = allNames(items);
        ResultColumn[] info = new ResultColumn[names.size()];
        for (int i = 0; i < info.length; i++) {
            ResultColumn declared = findColumn(names.get(i));
            ResultColumn base = declared != null ? declared : ResultColumnInfo.of(procedure, names.get(i), java.sql.Types.VARCHAR, 2000);
            info[i] = ResultColumnInfo.create(i, procedure, procedure, names.get(i), names.get(i), base);
        }
        List<List> rows = new ArrayList<List>();
        for (Bridge item : items) {
            if (maxRows > 0 && rows.size() >= maxRows) break;
            List<Object> row = new ArrayList<Object>(info.length);
            for (int i = 0; i < info.length; i++) {
                String v = valueOf(item, names.get(i));
                row.add(v == null ? null : RowResultSet.convert(v, info[i].getDataType()));
            }
            rows.add(row);
        }
        return new RowResultSet(info, rows);
    }

    private ResultColumn findColumn(String name) {
        if (this.columns == null || name == null) return null;
        for (ResultColumn c : this.columns) {
            if (name.equalsIgnoreCase(c.getColumnName())) return c;
        }
        return null;
    }

    private List<String> allNames(List<Bridge> items) {
        ArrayList<String> names = new ArrayList<String>();
        if (this.columns != null) {
            for (ResultColumn c : this.columns) names.add(c.getColumnName());
            return names;
        }
        Hashtable<String, String> seen = new Hashtable<String, String>();
        for (Bridge item : items) {
            for (String n : item.listNames()) {
                if (n == null || n.startsWith("@") || seen.containsKey(n.toLowerCase())) continue;
                seen.put(n.toLowerCase(), n);
                names.add(n);
            }
        }
        return names;
    }

    /** The value of an attribute of an item, matching the name without regard to case. */
    static String valueOf(Bridge item, String name) throws Exception {
        String v = item.getAttribute(name);
        if (v != null) return v;
        for (String n : item.listNames()) {
            if (n != null && n.equalsIgnoreCase(name)) return item.getAttribute(n);
        }
        return null;
    }

    private int intValue(Expression e, int dflt) throws Exception {
        if (e == null) return dflt;
        if (e instanceof Identifier && ((Identifier) e).hasAlias() && ((Identifier) e).getResult().getType() == TokenType.EMPTY) {
            Object v = this.current.getParameters().resolve((Identifier) e, -1);
            return v == null ? dflt : Integer.parseInt(v.toString().trim());
        }
        return e.getResult().getInt(dflt);
    }
}

package CalnoFen;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the statements that use the cache database of the connection properties CacheDriver, CacheConnection and
 * CacheSchema: CACHE and REPLICATE read the rows of a table (or query) through the engine and write them into a
 * table of the cache database, and a SELECT reads the cache instead of the provider when Offline is set (with
 * AutoCache the tables it reads are cached first). The SQL for the cache database follows its {@link SqlDialect}.
 */
public class CacheQuery extends QueryCommand {
    /** True to read the cache (SELECT with Offline or AutoCache); false to write it (CACHE / REPLICATE). */
    private final boolean read;
    /** When AutoCache last refreshed each cache table (cache URL, schema and table), for CacheTolerance. */
    private static final java.util.Map<String, Long> REFRESHED = new java.util.concurrent.ConcurrentHashMap<String, Long>();

    public CacheQuery(boolean read) {
        this.read = read;
    }

    /** The command of a SELECT: reads the cache when the connection is Offline or AutoCache is set. */
    static QueryCommand forSelect(CoreConnection connection, QueryService statement, int options) {
        boolean cached = connection.getBoolean("Offline", false) || connection.getBoolean("AutoCache", false);
        TableRef table = statement.getSelect() == null ? null : statement.getSelect().getSource();
        // SELECT without a table and the sys_* tables are answered by the driver itself
        cached = cached && table != null && !isDual(table) && !StringUtils.startsWith(table.getName(), "sys_", true);
        return cached ? new CacheQuery(true).init(connection, statement, options) : new QueryCommand(connection, statement, options);
    }

    /** The dialect of the cache database, chosen by its driver class or URL. */
    static SqlDialect dialectOf(String driver, String url) {
        String name = (driver + " " + url).toLowerCase();
        if (name.contains("odbc")) return new JdbcOdbcDialect();
        return name.contains("mysql") || name.contains("mariadb") ? new MySqlDialect() : SqlDialect.DEFAULT;
    }

    @Override
    public ResultCursor execute() throws Exception {
        String driver = this.connection.getProperty("CacheDriver");
        String url = this.connection.getProperty("CacheConnection");
        if (StringUtils.isEmpty(url)) {
            throw new RequestException("sql:cache", "The statement needs a cache database: set CacheConnection (and CacheDriver).");
        }
        if (!StringUtils.isEmpty(driver)) Class.forName(driver);
        SqlDialect dialect = dialectOf(driver, url);
        try (Connection db = DriverManager.getConnection(url)) {
            if (this.read) return readCache(db, dialect, url);
            if (isSchemaOnly()) return new RowResultSet(new ResultColumn[0], new ArrayList<List>());
            QueryType type = this.statement.getType();
            TableRef target = type == QueryType.REPLICATE ? this.statement.getReplicate().getTarget() : this.statement.getCache().getTarget();
            SelectStatement query = type == QueryType.REPLICATE ? this.statement.getReplicate().getQuery() : this.statement.getCache().getQuery();
            TableRef source = this.statement.getStatement().getSource();
            String sql = query != null ? query.toString() : "SELECT * FROM " + source;
            String table = (target != null ? target : source).getName();
            return new RowResultSet(write(db, dialect, table, sql, type == QueryType.REPLICATE));
        }
    }

    /** Runs the SELECT on the cache database; with AutoCache its tables are cached first (once per CacheTolerance seconds). */
    private ResultCursor readCache(Connection db, SqlDialect dialect, String url) throws Exception {
        SelectStatement select = this.statement.getSelect();
        String schema = this.connection.getProperty("CacheSchema");
        if (!this.connection.getBoolean("Offline", false)) {
            long tolerance = this.connection.getInt("CacheTolerance", 600) * 1000L;
            List<TableRef> tables = new ArrayList<TableRef>();
            if (select.getSources() != null && !select.getSources().isEmpty()) for (TableRef t : select.getSources()) tables.add(t);
            else tables.add(select.getSource());
            for (TableRef t : tables) {
                String key = url + "|" + schema + "|" + (t == null ? null : t.getName().toLowerCase());
                Long last = REFRESHED.get(key);
                if (t == null || t.getQuery() != null || last != null && System.currentTimeMillis() - last < tolerance) continue;
                write(db, dialect, t.getName(), "SELECT * FROM " + t.getQualifiedName(), false);
                REFRESHED.put(key, System.currentTimeMillis());
            }
        }
        if (!StringUtils.isEmpty(schema)) {
            if (dialect instanceof MySqlDialect) db.setCatalog(schema);
            else db.setSchema(schema);
        }
        bindParameters();
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(dialect.toSqlString(this.statement))) {
            ResultSetMetaData md = rs.getMetaData();
            ResultColumn[] columns = new ResultColumn[md.getColumnCount()];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = ResultColumnInfo.of(md.getTableName(i + 1), md.getColumnLabel(i + 1), md.getColumnType(i + 1), md.getColumnDisplaySize(i + 1));
            }
            List<List> rows = new ArrayList<List>();
            while (rs.next()) {
                List<Object> row = new ArrayList<Object>();
                for (int i = 0; i < columns.length; i++) row.add(rs.getObject(i + 1));
                rows.add(row);
            }
            this.metadata = columns;
            return new RowResultSet(columns, rows);
        }
    }

    /**
     * Reads the rows of the source query through the engine and writes them into the cache table: the table is made
     * when it does not exist (REPLICATE makes it anew); CACHE replaces the cached rows with the same key (all rows when
     * the table has no key). Returns the number of rows written.
     */
    private int write(Connection db, SqlDialect dialect, String table, String sourceSql, boolean replicate) throws Exception {
        QueryService q = QueryService.parse(sourceSql);
        QueryService.normalize(q, this.connection, QbXmlVisitor.DEFAULT);
        ResultCursor rows = new QueryCommand(this.connection, q, 0).execute(new QueryParameters());
        try {
            ResultColumn[] columns = rows.getColumns();
            String schema = this.connection.getProperty("CacheSchema");
            String name = (StringUtils.isEmpty(schema) ? "" : dialect.quoteIdentifier(schema) + ".") + dialect.quoteIdentifier(table);
            boolean exists = exists(db, dialect, schema, table);
            try (Statement st = db.createStatement()) {
                if (exists && replicate) st.executeUpdate("DROP TABLE " + name);
                if (!exists || replicate) st.executeUpdate(createTable(dialect, name, columns));
            }
            int key = -1;
            for (int i = 0; i < columns.length && key < 0; i++) if (columns[i].isKey() || columns[i].isPrimaryKey()) key = i;
            StringBuilder cols = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < columns.length; i++) {
                cols.append(i == 0 ? "" : ", ").append(dialect.quoteIdentifier(columns[i].getColumnName()));
                marks.append(i == 0 ? "?" : ", ?");
            }
            boolean autoCommit = db.getAutoCommit();
            db.setAutoCommit(false);
            int count = 0;
            try (PreparedStatement insert = db.prepareStatement("INSERT INTO " + name + " (" + cols + ") VALUES (" + marks + ")");
                 PreparedStatement delete = db.prepareStatement(key < 0 ? "DELETE FROM " + name
                     : "DELETE FROM " + name + " WHERE " + dialect.quoteIdentifier(columns[key].getColumnName()) + " = ?")) {
                if (exists && !replicate && key < 0) delete.executeUpdate();
                while (rows.next()) {
                    if (exists && !replicate && key >= 0) {
                        delete.setObject(1, rows.getValue(key));
                        delete.executeUpdate();
                    }
                    for (int i = 0; i < columns.length; i++) {
                        insert.setObject(i + 1, dialect.convertValue(rows.getValue(i), columns[i].getDataType()));
                    }
                    insert.executeUpdate();
                    count++;
                }
                db.commit();
            } catch (Exception e) {
                db.rollback();
                throw e;
            } finally {
                db.setAutoCommit(autoCommit);
            }
            return count;
        } finally {
            rows.close();
        }
    }

    /** Whether the cache table exists (MySQL has databases in place of schemas). */
    private static boolean exists(Connection db, SqlDialect dialect, String schema, String table) throws Exception {
        DatabaseMetaData md = db.getMetaData();
        boolean mysql = dialect instanceof MySqlDialect;
        String catalog = mysql ? (StringUtils.isEmpty(schema) ? db.getCatalog() : schema) : null;
        for (String name : new String[] { table, table.toUpperCase(), table.toLowerCase() }) {
            try (ResultSet rs = md.getTables(catalog, mysql || StringUtils.isEmpty(schema) ? null : schema, name, null)) {
                if (rs.next()) return true;
            }
        }
        return false;
    }

    /** CREATE TABLE with the columns of the source rows; the first key column is the primary key. */
    static String createTable(SqlDialect dialect, String name, ResultColumn[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(name).append(" (");
        String key = null;
        for (int i = 0; i < columns.length; i++) {
            ResultColumn c = columns[i];
            sql.append(i == 0 ? "" : ", ").append(dialect.quoteIdentifier(c.getColumnName())).append(' ').append(typeOf(dialect, c));
            if (key == null && (c.isKey() || c.isPrimaryKey())) key = dialect.quoteIdentifier(c.getColumnName());
        }
        if (key != null) sql.append(", PRIMARY KEY (").append(key).append(')');
        return sql.append(')').toString();
    }

    /** The SQL type of a cache column for the java.sql.Types type of the source column (a text key column is a VARCHAR). */
    static String typeOf(SqlDialect dialect, ResultColumn c) {
        switch (c.getDataType()) {
            case Types.BOOLEAN: case Types.BIT: return "BOOLEAN";
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return "INTEGER";
            case Types.BIGINT: return "BIGINT";
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: return "DOUBLE PRECISION";
            case Types.DECIMAL: case Types.NUMERIC:
                return c.getPrecision() > 0 ? "DECIMAL(" + c.getPrecision() + "," + Math.max(0, c.getScale()) + ")" : "DECIMAL(18,4)";
            case Types.DATE: return "DATE";
            case Types.TIME: return "TIME";
            case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return "TIMESTAMP";
            default:
                int size = c.getColumnSize();
                // a key cannot be long text: key columns are held to 255 characters
                if (c.isKey() || c.isPrimaryKey()) return "VARCHAR(" + (size > 0 && size <= 255 ? size : 255) + ")";
                return size > 0 && size <= 255 ? "VARCHAR(" + size + ")" : dialect.getLongTextType();
        }
    }
}

package CalnoFen;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * A target database the driver copies tables into (cache and replication), reached through its own JDBC
 * driver: the driver class (CacheDriver), the target connection, its product, type table and settings.
 * The products (Sybase, CDS, CSV, Sage Intacct, Salesforce, AlloyDB) override what differs.
 */
public class JdbcDriverProvider
{
	protected CoreConnectionProperties properties;
	/** The connection to the target database, once opened. */
	protected Connection connection;
	protected DriverOptions options;
	/** What the target's SQL supports. */
	protected DriverFeatures features = createFeatures();
	protected boolean readOnly;

	public JdbcDriverProvider(CoreConnectionProperties properties)
	{
		this.properties = properties;
	}

	/** The JDBC driver class of the target, as the CacheDriver property names it. */
	public String getDriverClassName()
	{
		return properties == null ? null : properties.getProperty("CacheDriver");
	}

	/** Loads the target's JDBC driver. */
	protected DriverHandle loadDriver(String driver, String connectionString, HashMap<String, String> driverconfig) throws Exception
	{
		return DriverHandle.forClassName(driver);
	}

	/** The product name of the target database, as its connection reports it (null if not connected). */
	public String getProductName()
	{
		try {
			return connection == null ? null : connection.getMetaData().getDatabaseProductName();
		} catch (SQLException e) {
			return null;
		}
	}

	/** The name of the provider (driver) of the target. */
	public String getProviderName()
	{
		return getProductName();
	}

	/** Whether the target's type of this name holds integers. */
	protected boolean isIntegerType(String typeName)
	{
		return StringUtils.equalsIgnoreCase(typeName, "INTEGER") || StringUtils.equalsIgnoreCase(typeName, "INT")
			|| StringUtils.equalsIgnoreCase(typeName, "BIGINT") || StringUtils.equalsIgnoreCase(typeName, "SMALLINT");
	}

	/** Sets up the target's options (clone: for a copy of an open target). */
	protected void configure(boolean clone) throws Exception
	{
		options = createOptions();
	}

	protected DriverOptions createOptions()
	{
		return new DriverOptions();
	}

	/** The options of the target, created on first use. */
	public DriverOptions getSettings()
	{
		if (options == null) {
			options = createOptions();
		}
		return options;
	}

	/** The column types of the target, as its connection lists them. */
	protected Vector getTypeInfo3() throws SQLException
	{
		Vector types = new Vector();
		if (connection == null) {
			return types;
		}
		try (ResultSet rs = connection.getMetaData().getTypeInfo()) {
			while (rs.next()) {
				TypeDescriptor info = new TypeDescriptor();
				info.typeName = rs.getString("TYPE_NAME");
				info.dataType = rs.getInt("DATA_TYPE");
				info.sqlType = info.dataType;
				info.precision = rs.getInt("PRECISION");
				info.createParams = rs.getString("CREATE_PARAMS");
				info.createFormat = info.createParams == null ? info.typeName : info.typeName + "({0})";
				info.localTypeName = rs.getString("LOCAL_TYPE_NAME");
				info.caseInsensitive = !rs.getBoolean("CASE_SENSITIVE");
				info.simpleType = info.createParams == null || !info.createParams.contains(",");
				types.add(info);
			}
		}
		return types;
	}

	protected DriverFeatures createFeatures()
	{
		return new DriverFeatures();
	}

	protected void setReadOnly(boolean readOnly) throws Exception
	{
		this.readOnly = readOnly;
		if (connection != null) {
			connection.setReadOnly(readOnly);
		}
	}

	/** The rows of source to be written into a table of the target, converted by the column settings. */
	public TableCursor getCursor(ResultCursor source, TableRef table, ColumnDefs settings) throws Exception
	{
		return new TableCursor(source, table, settings);
	}

	/** Creates an empty table like the original one; drops a table of that name first if asked. Returns the table made. */
	public TableRef createTempTable(TableRef orignalTable, TableRef destTable, boolean dropIfExists, ColumnDefs settings) throws Exception
	{
		TableRef result = TableRef.builder(normalizeName(destTable.getCatalog()), normalizeName(destTable.getSchema()), normalizeName(destTable.getName())).build();
		if (dropIfExists) {
			try {
				execute(new StatementRequest(new QueryService("DROP TABLE " + getQualifiedName(result), null, QueryType.DROP), 1), null, 0);
			} catch (Exception e) {
				log(2, "Unable to drop the temp table[{0}], error: {1}", new Object[] { getQualifiedName(result), StringUtils.describe(e) });
			}
		}
		String sql = "CREATE TABLE " + getQualifiedName(result) + " AS SELECT * FROM " + getQualifiedName(orignalTable) + " WHERE 1 = 0";
		execute(new StatementRequest(new QueryService(sql, null, QueryType.CREATE), 1), null, 0);
		return result;
	}

	/** A name without the quotes around it ([name], "name" or `name`); null stays null. */
	protected String normalizeName(String name)
	{
		if (name != null && name.length() > 1 && "[\"`".indexOf(name.charAt(0)) >= 0 && name.charAt(name.length() - 1) == (name.charAt(0) == '[' ? ']' : name.charAt(0))) {
			return name.substring(1, name.length() - 1);
		}
		return name;
	}

	/** The table's catalog, schema and name joined by dots, each quoted as the target quotes when the features ask for it. */
	protected String getQualifiedName(TableRef table) throws SQLException
	{
		String quote = !features.quotedIdentifiers ? "" : connection == null ? "\"" : connection.getMetaData().getIdentifierQuoteString().trim();
		StringBuilder name = new StringBuilder();
		for (String part : new String[] { table.getCatalog(), table.getSchema(), table.getName() }) {
			if (!StringUtils.isEmpty(part)) {
				name.append(name.length() == 0 ? "" : ".").append(quote).append(normalizeName(part)).append(quote);
			}
		}
		return name.toString();
	}

	/** Runs a statement on the target with its parameters (in order); returns the update count, -1 for rows. */
	protected int execute(StatementRequest request, QueryParameters parameters, int options) throws Exception
	{
		if (connection == null) {
			throw new SQLException("The connection to the target database is not open.");
		}
		try (java.sql.PreparedStatement statement = connection.prepareStatement(request.getSql())) {
			for (int i = 0; parameters != null && i < parameters.size(); i++) {
				statement.setObject(i + 1, parameters.get(i).getValue());
			}
			return statement.execute() ? -1 : statement.getUpdateCount();
		}
	}

	protected void log(int level, String pattern, Object[] args)
	{
		if (properties != null) {
			properties.getLogger().log(level, LogEvent.DEFAULT, StringUtils.format(pattern, args));
		}
	}
}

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
	protected ConnectionProperties4 properties;
	/** The connection to the target database, once opened. */
	protected Connection connection;
	protected DriverOptions options;

	public JdbcDriverProvider(ConnectionProperties4 properties)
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
}

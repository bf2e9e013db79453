/*
 * Adapts the generic JDBC provider to BigQuery: it recognises BigQuery URLs, rebuilds the feature
 * flags whenever read-only mode changes, and reports a fixed set of reserved column-name prefixes.
 * Every cursor it opens gets adjusted column settings. Temporary tables are created by copying an
 * existing table's layout through a NativeQuery CREATE TABLE ... LIKE statement, after an optional
 * drop. The type catalogue is a hard-coded list of fifteen types, plus UUID when the live driver's
 * type metadata lists it.
 */
package CalnoFen;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GoogleBigQueryConnection extends JdbcDriverProvider {

	public GoogleBigQueryConnection(CoreConnectionProperties properties) {
		super(properties);
	}
		
	public String getProductName() {
		return "GoogleBigQuery";
	}
	
	/**
	 * The base call runs first, then configureSettings swaps in a brand-new features object, so
	 * any feature flags changed earlier on the old object are lost and only quoted identifiers and
	 * native query are switched on.
	 */
	protected void setReadOnly(boolean readOnly) throws Exception
	{
		super.setReadOnly(readOnly);
		
		configureSettings();		
	}
	
	/**
	 * Matching is a case-insensitive substring test after an emptiness check, so a null or empty
	 * URL is rejected and any URL that contains "googlebigquery" in any letter case is accepted.
	 */
	public static boolean isGoogleBigQueryUrl(String url) {
		return !StringUtils.isEmpty(url)
		&& (StringUtils.containsIgnoreCase(url, "googlebigquery") || StringUtils
				.containsIgnoreCase(url, "cdata.jdbc.googlebigquery.GoogleBigQueryDriver"));
	}
	
	private void configureSettings() {
		features = createFeatures();
		features.quotedIdentifiers = true;
		features.nativeQuery = true;
	}
	
	/**
	 * A new PrefixFilter is built on each call from the five listed prefixes, so changing the
	 * returned filter does not affect later calls.
	 */
	public ColumnFilter getReservedWords() {
		final String[] GBQ_RESERVED_WORDS = {"_PARTITION", "_TABLE_", "_ROW_TIMESTAMP", "__ROOT__", "_COLIDENTIFIER"};
		PrefixFilter reservedFilter = new PrefixFilter();
		reservedFilter.setPrefixes(GBQ_RESERVED_WORDS);
		return reservedFilter;
	}
	
	/**
	 * The overrides go onto a copy of the passed settings. Type checking is always turned off, and
	 * a textMode of 0 becomes 2 while any other textMode is kept as given.
	 */
	@Override
	public TableCursor getCursor(ResultCursor source, TableRef table,
			ColumnDefs settings) throws Exception {
		ColumnDefs cloned = settings.copy();
		cloned.checkTypes = false;
		if(cloned.textMode == 0)
			cloned.textMode = 2;
		
		return super.getCursor(source, table, cloned);
	}
	
	/**
	 * Each part of the destination name is normalised and rebuilt as project (catalog), dataset
	 * (schema) and table, and that rebuilt reference is what gets created and returned. The
	 * original table supplies only the column layout.
	 */
	@Override
	public TableRef createTempTable(TableRef orignalTable, TableRef destTable,
			boolean dropIfExists, ColumnDefs ParameterDefs) throws Exception {
		
		String tableName = null,dataset=null,projectid=null;		
		
		TableRef result;
		tableName = normalizeName(destTable.getName());
		projectid = normalizeName(destTable.getCatalog());
		dataset = normalizeName(destTable.getSchema());		
		result = TableRef.builder(projectid, dataset, tableName).build();
		String tempTableName = getQualifiedName(result);
		// A failed drop is logged at level 2 and ignored, so creation is still attempted. If the
		// table does exist and the drop failed, the CREATE below raises the error instead.
		if (dropIfExists) {
			String deleteSql = StringUtils.format("DROP TABLE IF EXISTS {0}", tempTableName);
			QueryService createStmt = new QueryService(deleteSql, null, QueryType.UNKNOWN);
			try {
				StatementRequest request = new StatementRequest(createStmt, 1);
				execute(request, null, 0);
			} catch(Exception exception) {
				log(2, "Unable to drop the temp table[{0}], error: {1}", new Object[] {tempTableName, StringUtils.describe(exception)});
			}
		}
		
		// This check runs after the optional drop, so a missing original table name can still
		// leave the destination table dropped before the exception is thrown.
		if(orignalTable == null || StringUtils.isEmpty(orignalTable.getName()) || result == null || StringUtils.isEmpty(result.getName()))
		{
			throw new Exception("Lack of the original table name or temp table name.");
		}		
		
		// The CREATE ... LIKE text is wrapped in a NativeQuery select, and both names are fully
		// qualified. Any failure from execute propagates to the caller.
		String timestampFormat = "SELECT * FROM NativeQuery('CREATE TABLE " + tempTableName + " LIKE " + getQualifiedName(orignalTable) + "')";
		QueryService createStmt = new QueryService(timestampFormat, null, QueryType.CREATE);		
		StatementRequest request = new StatementRequest(createStmt, 1);
		execute(request, new QueryParameters(), 0);
		return result;
	}
	
	/**
	 * Descriptors are added in a fixed order. Variable-length string and binary types declare
	 * Integer.MAX_VALUE precision and take one "length" parameter in their createFormat, while
	 * fixed-size types have no create parameters.
	 */
	protected Vector getTypeDescriptor3() throws SQLException {
		Vector vector = new Vector();		
		
		TypeDescriptor varchar = new TypeDescriptor();
		varchar.typeName = "VARCHAR";
		varchar.dataType = 12;
		varchar.precision = Integer.MAX_VALUE;
		varchar.createFormat = "VARCHAR({0})";
		varchar.createParams = "length";
		varchar.localTypeName = "VARCHAR";
		varchar.fixedSize = false;
		varchar.mappable = true;
		varchar.defaultPrecision = null;
		varchar.defaultScale = null;		
		vector.add(varchar);

		TypeDescriptor c = new TypeDescriptor();
		c.typeName = "CHAR";
		c.dataType = 1;
		c.precision = Integer.MAX_VALUE;
		c.createFormat = "CHAR({0})";
		c.createParams = "length";
		c.localTypeName = "CHAR";
		c.fixedSize = false;
		c.mappable = true;
		c.defaultPrecision = null;
		c.defaultScale = null;		
		vector.add(c);
		
		TypeDescriptor bit = new TypeDescriptor();
		bit.typeName = "BIT";
		bit.dataType = 16;
		bit.precision = 1;
		bit.createFormat = "BIT";
		bit.createParams = null;
		bit.localTypeName = "BIT";
		bit.fixedSize = true;
		bit.mappable = true;
		bit.defaultPrecision = null;
		bit.defaultScale = null;		
		vector.add(bit);
		
		TypeDescriptor binary = new TypeDescriptor();
		binary.typeName = "BINARY";
		binary.dataType = -2;
		binary.precision = Integer.MAX_VALUE;
		binary.createFormat = "BINARY({0})";
		binary.createParams = "length";
		binary.localTypeName = "BINARY";
		binary.fixedSize = false;
		binary.mappable = true;
		binary.defaultPrecision = null;
		binary.defaultScale = null;		
		vector.add(binary);
		
		TypeDescriptor varbinary = new TypeDescriptor();
		varbinary.typeName = "VARBINARY";
		varbinary.dataType = -3;
		varbinary.precision = Integer.MAX_VALUE;
		varbinary.createFormat = "VARBINARY({0})";
		varbinary.createParams = "length";
		varbinary.localTypeName = "VARBINARY";
		varbinary.fixedSize = false;
		varbinary.mappable = true;
		varbinary.defaultPrecision = null;
		varbinary.defaultScale = null;		
		vector.add(varbinary);
		
		TypeDescriptor ligint = new TypeDescriptor();
		ligint.typeName = "BIGINT";
		ligint.dataType = -5;
		ligint.precision = 19;
		ligint.createFormat = "BIGINT";
		ligint.createParams = null;
		ligint.localTypeName = "BIGINT";
		ligint.fixedSize = true;
		ligint.mappable = true;
		ligint.defaultPrecision = null;
		ligint.defaultScale = null;		
		vector.add(ligint);
		
		TypeDescriptor integer = new TypeDescriptor();
		integer.typeName = "INTEGER";
		integer.dataType = 4;
		integer.precision = 10;
		integer.createFormat = "INTEGER";
		integer.createParams = null;
		integer.localTypeName = "INTEGER";
		integer.fixedSize = true;
		integer.mappable = true;
		integer.defaultPrecision = null;
		integer.defaultScale = null;		
		vector.add(integer);
		
		TypeDescriptor smallint = new TypeDescriptor();
		smallint.typeName = "SMALLINT";
		smallint.dataType = 5;
		smallint.precision = 5;
		smallint.createFormat = "SMALLINT";
		smallint.createParams = null;
		smallint.localTypeName = "SMALLINT";
		smallint.fixedSize = true;
		smallint.mappable = true;
		smallint.defaultPrecision = null;
		smallint.defaultScale = null;		
		vector.add(smallint);
	
		TypeDescriptor float1 = new TypeDescriptor();
		float1.typeName = "FLOAT";
		float1.dataType = 6;
		float1.precision = 24;
		float1.createFormat = "FLOAT";
		float1.createParams = null;
		float1.localTypeName = "FLOAT";
		float1.fixedSize = true;
		float1.mappable = true;
		float1.defaultPrecision = null;
		float1.defaultScale = null;		
		vector.add(float1);
		
		TypeDescriptor double1 = new TypeDescriptor();
		double1.typeName = "DOUBLE";
		double1.dataType = 8;
		double1.precision = 53;
		double1.createFormat = "DOUBLE";
		double1.createParams = null;
		double1.localTypeName = "DOUBLE";
		double1.fixedSize = true;
		double1.mappable = true;
		double1.defaultPrecision = null;
		double1.defaultScale = null;		
		vector.add(double1);		

		// DECIMAL is the only entry with default precision and scale. Without explicit values it
		// is created as DECIMAL(9,0), with a maximum precision of 38 and a maximum scale of 0.
		TypeDescriptor decimal = new TypeDescriptor();
		decimal.typeName = "DECIMAL";
		decimal.dataType =3;
		decimal.precision = 38;
		decimal.createFormat = "DECIMAL({0},{1})";
		decimal.createParams = "precision, scale";
		decimal.localTypeName = "DECIMAL";
		decimal.fixedSize = true;
		decimal.mappable = true;
		decimal.maxPrecision = "38";
		decimal.maxScale = "0";
		decimal.defaultPrecision = "9";
		decimal.defaultScale = "0";
		vector.add(decimal);
		
		TypeDescriptor date = new TypeDescriptor();
		date.typeName = "DATE";
		date.dataType = 91;
		date.precision = 3;
		date.createFormat = "DATE";
		date.createParams = null;
		date.localTypeName = "DATE";
		date.fixedSize = true;
		date.mappable = true;
		date.defaultPrecision = null;
		date.defaultScale = null;		
		vector.add(date);

		TypeDescriptor time = new TypeDescriptor();
		time.typeName = "TIME";
		time.dataType = 92;
		time.precision = 5;
		time.createFormat = "TIME";
		time.createParams = null;
		time.localTypeName = "TIME";
		time.fixedSize = true;
		time.mappable = true;
		time.defaultPrecision = null;
		time.defaultScale = null;		
		vector.add(time);
				
		// TIMESTAMP keeps its own dataType and records Types.TIMESTAMP separately in sqlType.
		// DATETIME below uses Types.TIMESTAMP as its dataType and has the local name TIMESTAMP.
		TypeDescriptor timestamp = new TypeDescriptor();
		timestamp.typeName = "TIMESTAMP";
		timestamp.dataType = 132184;
		timestamp.sqlType = Types.TIMESTAMP;
		timestamp.precision = 8;
		timestamp.createFormat = "TIMESTAMP";
		timestamp.createParams = null;
		timestamp.localTypeName = "TIMESTAMP_TZ";
		timestamp.fixedSize = true;
		timestamp.mappable = true;
		timestamp.defaultPrecision = null;
		timestamp.defaultScale = null;		
		vector.add(timestamp);

		TypeDescriptor datetime = new TypeDescriptor();
		datetime.typeName = "DATETIME";
		datetime.dataType =Types.TIMESTAMP;
		datetime.precision = 8;
		datetime.createFormat = "DATETIME";
		datetime.createParams = null;
		datetime.localTypeName = "TIMESTAMP";
		datetime.fixedSize = true;
		datetime.mappable = true;
		datetime.defaultPrecision = null;
		datetime.defaultScale = null;		
		vector.add(datetime);
				
		// If the driver's type metadata cannot be read, the fifteen fixed descriptors are returned
		// without the UUID check.
		ResultSet rs;
		try {
			rs = connection.getMetaData().getTypeInfo();
		} catch (Exception e) {
			return vector;
		}
		
		List extendedTypes = new ArrayList();
		
		if(rs != null ) {
			while (rs.next()) {
				// Names are upper-cased so that a driver reporting "uuid" in any letter case still
				// matches the check below.
				extendedTypes.add(rs.getString("TYPE_NAME").toUpperCase());
			}
		}
		if (extendedTypes.contains("UUID")) {
			TypeDescriptor uuid = new TypeDescriptor();
			uuid.typeName = "UUID";
			uuid.dataType = 66647;
			uuid.precision = 16;
			uuid.createFormat = "UUID";
			uuid.createParams = null;
			uuid.localTypeName = "UUID";
			uuid.fixedSize = false;
			uuid.mappable = false;
			uuid.defaultPrecision = null;
			uuid.defaultScale = null;		
			vector.add(uuid);
		}
		return vector;
	}
}

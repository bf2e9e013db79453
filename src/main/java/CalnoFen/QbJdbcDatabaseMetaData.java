package CalnoFen;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * The JDBC database metadata of a connection. The catalogue (tables, columns, keys, procedures) is read with
 * SQL from the engine's system tables (sys_tables, sys_tablecolumns, sys_primarykeys, sys_foreignkeys,
 * sys_procedures, sys_procedureparameters), with the columns renamed to the ones JDBC defines.
 * A null or empty catalog/schema does not filter; name patterns use LIKE ('%', '_').
 */
public class QbJdbcDatabaseMetaData
  implements DatabaseMetaData
{
  private final BaseConnection connection;
  private final ClassFactory factory;

  public QbJdbcDatabaseMetaData(BaseConnection connection, ClassFactory factory)
  {
    this.connection = connection;
    this.factory = factory;
  }

  // ---- queries -------------------------------------------------------------------------------

  private ResultSet query(String sql)
    throws SQLException
  {
    QbStatement statement = new QbStatement(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
    statement.closeOnCompletion();
    return statement.executeQuery(sql);
  }

  private static String literal(String value)
  {
    return "'" + value.replace("'", "''") + "'";
  }

  /** " AND column = 'value'" when the value filters. */
  private static String equal(String column, String value)
  {
    return value == null || value.length() == 0 ? "" : " AND " + column + " = " + literal(value);
  }

  /** " AND column LIKE 'pattern'" when the pattern filters. */
  private static String like(String column, String pattern)
  {
    if (pattern == null || pattern.length() == 0 || pattern.equals("%")) {
      return "";
    }
    if (pattern.indexOf('%') < 0 && pattern.indexOf('_') < 0) {
      return " AND " + column + " = " + literal(pattern);
    }
    return " AND " + column + " LIKE " + literal(pattern);
  }

  /** A result with the given columns and no rows. */
  private ResultSet empty(String... columns)
    throws SQLException
  {
    StringBuilder sql = new StringBuilder("SELECT ");
    for (int i = 0; i < columns.length; i++) {
      sql.append(i == 0 ? "" : ", ").append("NULL AS ").append(columns[i]);
    }
    sql.append(" FROM sys_tables WHERE 1 = 0");
    return query(sql.toString());
  }

  // ---- catalogue -----------------------------------------------------------------------------

  public ResultSet getCatalogs()
    throws SQLException
  {
    return query("SELECT DISTINCT CatalogName AS TABLE_CAT FROM sys_tables ORDER BY CatalogName");
  }

  public ResultSet getSchemas()
    throws SQLException
  {
    return getSchemas(null, null);
  }

  public ResultSet getSchemas(String catalog, String schemaPattern)
    throws SQLException
  {
    return query("SELECT DISTINCT SchemaName AS TABLE_SCHEM, CatalogName AS TABLE_CATALOG FROM sys_tables WHERE 1 = 1"
      + equal("CatalogName", catalog) + like("SchemaName", schemaPattern) + " ORDER BY CatalogName, SchemaName");
  }

  public ResultSet getTableTypes()
    throws SQLException
  {
    return query("SELECT DISTINCT TableType AS TABLE_TYPE FROM sys_tables ORDER BY TableType");
  }

  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
    throws SQLException
  {
    StringBuilder sql = new StringBuilder("SELECT CatalogName AS TABLE_CAT, SchemaName AS TABLE_SCHEM, TableName AS TABLE_NAME,"
      + " TableType AS TABLE_TYPE, Description AS REMARKS, NULL AS TYPE_CAT, NULL AS TYPE_SCHEM, NULL AS TYPE_NAME,"
      + " NULL AS SELF_REFERENCING_COL_NAME, NULL AS REF_GENERATION FROM sys_tables WHERE 1 = 1");
    sql.append(equal("CatalogName", catalog)).append(like("SchemaName", schemaPattern)).append(like("TableName", tableNamePattern));
    if (types != null && types.length > 0)
    {
      sql.append(" AND TableType IN (");
      for (int i = 0; i < types.length; i++) {
        sql.append(i == 0 ? "" : ", ").append(literal(types[i]));
      }
      sql.append(")");
    }
    sql.append(" ORDER BY TableType, CatalogName, SchemaName, TableName");
    return query(sql.toString());
  }

  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
    throws SQLException
  {
    return query("SELECT CatalogName AS TABLE_CAT, SchemaName AS TABLE_SCHEM, TableName AS TABLE_NAME, ColumnName AS COLUMN_NAME,"
      + " DataType AS DATA_TYPE, DataTypeName AS TYPE_NAME, Length AS COLUMN_SIZE, NULL AS BUFFER_LENGTH,"
      + " NumericScale AS DECIMAL_DIGITS, 10 AS NUM_PREC_RADIX, CASE WHEN IsNullable THEN 1 ELSE 0 END AS NULLABLE,"
      + " Description AS REMARKS, NULL AS COLUMN_DEF, NULL AS SQL_DATA_TYPE, NULL AS SQL_DATETIME_SUB,"
      + " Length AS CHAR_OCTET_LENGTH, Ordinal AS ORDINAL_POSITION, CASE WHEN IsNullable THEN 'YES' ELSE 'NO' END AS IS_NULLABLE,"
      + " NULL AS SCOPE_CATALOG, NULL AS SCOPE_SCHEMA, NULL AS SCOPE_TABLE, NULL AS SOURCE_DATA_TYPE,"
      + " CASE WHEN IsAutoIncrement THEN 'YES' ELSE 'NO' END AS IS_AUTOINCREMENT,"
      + " CASE WHEN IsGeneratedColumn THEN 'YES' ELSE 'NO' END AS IS_GENERATEDCOLUMN"
      + " FROM sys_tablecolumns WHERE 1 = 1" + equal("CatalogName", catalog) + like("SchemaName", schemaPattern)
      + like("TableName", tableNamePattern) + like("ColumnName", columnNamePattern)
      + " ORDER BY CatalogName, SchemaName, TableName, Ordinal");
  }

  public ResultSet getPrimaryKeys(String catalog, String schema, String table)
    throws SQLException
  {
    return query("SELECT CatalogName AS TABLE_CAT, SchemaName AS TABLE_SCHEM, TableName AS TABLE_NAME, ColumnName AS COLUMN_NAME,"
      + " KeySeq AS KEY_SEQ, KeyName AS PK_NAME FROM sys_primarykeys WHERE 1 = 1" + equal("CatalogName", catalog)
      + equal("SchemaName", schema) + equal("TableName", table) + " ORDER BY ColumnName");
  }

  private String foreignKeys(String where)
  {
    return "SELECT ReferencedCatalogName AS PKTABLE_CAT, ReferencedSchemaName AS PKTABLE_SCHEM, ReferencedTableName AS PKTABLE_NAME,"
      + " ReferencedColumnName AS PKCOLUMN_NAME, CatalogName AS FKTABLE_CAT, SchemaName AS FKTABLE_SCHEM, TableName AS FKTABLE_NAME,"
      + " ColumnName AS FKCOLUMN_NAME, 1 AS KEY_SEQ, " + importedKeyNoAction + " AS UPDATE_RULE, " + importedKeyNoAction + " AS DELETE_RULE,"
      + " ForeignKeyName AS FK_NAME, NULL AS PK_NAME, " + importedKeyNotDeferrable + " AS DEFERRABILITY"
      + " FROM sys_foreignkeys WHERE ForeignKeyType = 'FOREIGNKEY_TYPE_IMPORT'" + where;
  }

  public ResultSet getImportedKeys(String catalog, String schema, String table)
    throws SQLException
  {
    return query(foreignKeys(equal("CatalogName", catalog) + equal("SchemaName", schema) + equal("TableName", table))
      + " ORDER BY ReferencedCatalogName, ReferencedSchemaName, ReferencedTableName");
  }

  public ResultSet getExportedKeys(String catalog, String schema, String table)
    throws SQLException
  {
    return query(foreignKeys(equal("ReferencedCatalogName", catalog) + equal("ReferencedSchemaName", schema)
      + equal("ReferencedTableName", table)) + " ORDER BY CatalogName, SchemaName, TableName");
  }

  public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable)
    throws SQLException
  {
    return query(foreignKeys(equal("ReferencedCatalogName", parentCatalog) + equal("ReferencedSchemaName", parentSchema)
      + equal("ReferencedTableName", parentTable) + equal("CatalogName", foreignCatalog) + equal("SchemaName", foreignSchema)
      + equal("TableName", foreignTable)) + " ORDER BY CatalogName, SchemaName, TableName");
  }

  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
    throws SQLException
  {
    return query("SELECT CatalogName AS PROCEDURE_CAT, SchemaName AS PROCEDURE_SCHEM, ProcedureName AS PROCEDURE_NAME,"
      + " NULL AS RESERVED1, NULL AS RESERVED2, NULL AS RESERVED3, Description AS REMARKS, " + procedureResultUnknown
      + " AS PROCEDURE_TYPE, ProcedureName AS SPECIFIC_NAME FROM sys_procedures WHERE 1 = 1" + equal("CatalogName", catalog)
      + like("SchemaName", schemaPattern) + like("ProcedureName", procedureNamePattern)
      + " ORDER BY CatalogName, SchemaName, ProcedureName");
  }

  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)
    throws SQLException
  {
    return query("SELECT CatalogName AS PROCEDURE_CAT, SchemaName AS PROCEDURE_SCHEM, ProcedureName AS PROCEDURE_NAME,"
      + " ColumnName AS COLUMN_NAME, CASE Direction WHEN 1 THEN " + procedureColumnIn + " ELSE " + procedureColumnInOut
      + " END AS COLUMN_TYPE, DataType AS DATA_TYPE, DataTypeName AS TYPE_NAME, NumericPrecision AS PRECISION, Length AS LENGTH,"
      + " NumericScale AS SCALE, 10 AS RADIX, " + procedureNullableUnknown + " AS NULLABLE, Description AS REMARKS,"
      + " NULL AS COLUMN_DEF, NULL AS SQL_DATA_TYPE, NULL AS SQL_DATETIME_SUB, Length AS CHAR_OCTET_LENGTH,"
      + " Ordinal AS ORDINAL_POSITION, '' AS IS_NULLABLE, ProcedureName AS SPECIFIC_NAME"
      + " FROM sys_procedureparameters WHERE 1 = 1" + equal("CatalogName", catalog) + like("SchemaName", schemaPattern)
      + like("ProcedureName", procedureNamePattern) + like("ColumnName", columnNamePattern)
      + " ORDER BY CatalogName, SchemaName, ProcedureName, Ordinal");
  }

  public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
    throws SQLException
  {
    return query("SELECT CatalogName AS FUNCTION_CAT, SchemaName AS FUNCTION_SCHEM, ProcedureName AS FUNCTION_NAME,"
      + " Description AS REMARKS, " + functionResultUnknown + " AS FUNCTION_TYPE, ProcedureName AS SPECIFIC_NAME"
      + " FROM sys_procedures WHERE ProcedureType = 'FUNCTION'" + equal("CatalogName", catalog) + like("SchemaName", schemaPattern)
      + like("ProcedureName", functionNamePattern) + " ORDER BY CatalogName, SchemaName, ProcedureName");
  }

  public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)
    throws SQLException
  {
    return empty("FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE", "TYPE_NAME",
      "PRECISION", "LENGTH", "SCALE", "RADIX", "NULLABLE", "REMARKS", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SPECIFIC_NAME");
  }

  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
    throws SQLException
  {
    return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE");
  }

  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
    throws SQLException
  {
    return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE");
  }

  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
    throws SQLException
  {
    return empty("SCOPE", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "PSEUDO_COLUMN");
  }

  public ResultSet getVersionColumns(String catalog, String schema, String table)
    throws SQLException
  {
    return empty("SCOPE", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "PSEUDO_COLUMN");
  }

  /**
   * One row per type the columns of the scripts have: each script type (xs:type) as ConfigParser.sqlTypeOf maps it, named
   * as ResultColumnInfo.typeNameOf names it (sys_tablecolumns DataTypeName), in the order of DATA_TYPE.
   */
  public ResultSet getTypeInfo()
    throws SQLException
  {
    LocalTable types = new LocalTable("TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX", "LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE",
      "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE", "FIXED_PREC_SCALE", "AUTO_INCREMENT", "LOCAL_TYPE_NAME",
      "MINIMUM_SCALE", "MAXIMUM_SCALE", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "NUM_PREC_RADIX");
    // script type, precision, literal quote
    Object[][] scriptTypes = { { "long", 19, null }, { "decimal", 38, null }, { "int", 10, null }, { "double", 15, null },
      { "string", 2000, "'" }, { "bool", 1, null }, { "date", 10, "'" }, { "time", 8, "'" }, { "datetime", 23, "'" } };
    for (Object[] t : scriptTypes)
    {
      int type = ConfigParser.sqlTypeOf((String) t[0]);
      String name = ResultColumnInfo.typeNameOf(type);
      boolean numeric = t[2] == null && type != java.sql.Types.BOOLEAN;
      types.addRow(name, type, t[1], t[2], t[2], type == java.sql.Types.VARCHAR ? "max length" : null, (int) typeNullable,
        type == java.sql.Types.VARCHAR, (int) typeSearchable, numeric ? Boolean.FALSE : null, type == java.sql.Types.DECIMAL, false, name,
        0, type == java.sql.Types.DECIMAL ? 38 : 0, null, null, numeric ? 10 : null);
    }
    return new QbResultSet(new QbStatement(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT),
      types.toCursor(null), 0);
  }

  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
    throws SQLException
  {
    return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE", "INDEX_QUALIFIER", "INDEX_NAME", "TYPE",
      "ORDINAL_POSITION", "COLUMN_NAME", "ASC_OR_DESC", "CARDINALITY", "PAGES", "FILTER_CONDITION");
  }

  public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
    throws SQLException
  {
    return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "CLASS_NAME", "DATA_TYPE", "REMARKS", "BASE_TYPE");
  }

  public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
    throws SQLException
  {
    return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SUPERTYPE_CAT", "SUPERTYPE_SCHEM", "SUPERTYPE_NAME");
  }

  public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
    throws SQLException
  {
    return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "SUPERTABLE_NAME");
  }

  public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern)
    throws SQLException
  {
    return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ATTR_NAME", "DATA_TYPE", "ATTR_TYPE_NAME", "ATTR_SIZE",
      "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "ATTR_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB",
      "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE");
  }

  public ResultSet getClientInfoProperties()
    throws SQLException
  {
    return empty("NAME", "MAX_LEN", "DEFAULT_VALUE", "DESCRIPTION");
  }

  public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
    throws SQLException
  {
    return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "COLUMN_SIZE", "DECIMAL_DIGITS",
      "NUM_PREC_RADIX", "COLUMN_USAGE", "REMARKS", "CHAR_OCTET_LENGTH", "IS_NULLABLE");
  }

  // ---- product -------------------------------------------------------------------------------

  public Connection getConnection() { return connection; }
  public String getURL() { return factory.getUrlPrefix(); }
  public String getUserName() { return connection.getCore().getProperty("User"); }
  public boolean isReadOnly() throws SQLException { return connection.isReadOnly(); }
  public String getDatabaseProductName() { return factory.getProductName(); }
  public String getDatabaseProductVersion() { return factory.getVersion(); }
  public int getDatabaseMajorVersion() { return factory.getMajorVersion(); }
  public int getDatabaseMinorVersion() { return factory.getMinorVersion(); }
  public String getDriverName() { return factory.getProductName() + " JDBC Driver"; }
  public String getDriverVersion() { return factory.getVersion(); }
  public int getDriverMajorVersion() { return factory.getMajorVersion(); }
  public int getDriverMinorVersion() { return factory.getMinorVersion(); }
  public int getJDBCMajorVersion() { return 4; }
  public int getJDBCMinorVersion() { return 2; }

  // ---- SQL dialect -------------------------------------------------------------------------

  public String getIdentifierQuoteString() { return "\""; }
  public String getSQLKeywords() { return "CACHE,CHECKCACHE,EXEC,GETDELETED,MEMORYQUERY,REPLICATE,RESET,TRUNCATE,UPSERT"; }
  // the functions of the FunctionRegistry, the ones the engine runs
  public String getNumericFunctions() { return "ABS,ATAN,CEILING,POWER,RAND,SIGN,SIN,SQUARE,TAN"; }
  public String getStringFunctions() { return "CONCAT,LOCATE,QUOTENAME,REPLACE,SPLIT,STARTSWITH,SUBSTRING,SUBSTRING_INDEX,TEXT_DECODE,TEXT_ENCODE"; }
  public String getSystemFunctions() { return ""; }
  public String getTimeDateFunctions() { return "DATEADD,DATE_TRUNC,DATE_TRUNC2,FROM_DAYS,LDWEEK,NEXT_N_WEEKS,SECOND,SYSUTCDATETIME,TIMEDIFF,TO_DAYS,WEEK"; }
  public String getSearchStringEscape() { return "\\"; }
  public String getExtraNameCharacters() { return ""; }
  public String getSchemaTerm() { return "schema"; }
  public String getProcedureTerm() { return "procedure"; }
  public String getCatalogTerm() { return "catalog"; }
  public String getCatalogSeparator() { return "."; }
  public boolean isCatalogAtStart() { return true; }
  public int getSQLStateType() { return sqlStateSQL; }
  public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
  public int getResultSetHoldability() { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
  public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_NONE; }

  public boolean allProceduresAreCallable() { return true; }
  public boolean allTablesAreSelectable() { return true; }
  public boolean nullsAreSortedHigh() { return false; }
  public boolean nullsAreSortedLow() { return true; }
  public boolean nullsAreSortedAtStart() { return false; }
  public boolean nullsAreSortedAtEnd() { return false; }
  public boolean usesLocalFiles() { return false; }
  public boolean usesLocalFilePerTable() { return false; }
  public boolean supportsMixedCaseIdentifiers() { return false; }
  public boolean storesUpperCaseIdentifiers() { return false; }
  public boolean storesLowerCaseIdentifiers() { return false; }
  public boolean storesMixedCaseIdentifiers() { return true; }
  public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
  public boolean storesUpperCaseQuotedIdentifiers() { return false; }
  public boolean storesLowerCaseQuotedIdentifiers() { return false; }
  public boolean storesMixedCaseQuotedIdentifiers() { return true; }
  public boolean supportsAlterTableWithAddColumn() { return false; }
  public boolean supportsAlterTableWithDropColumn() { return false; }
  public boolean supportsColumnAliasing() { return true; }
  public boolean nullPlusNonNullIsNull() { return true; }
  public boolean supportsConvert() { return true; }
  public boolean supportsConvert(int fromType, int toType) { return true; }
  public boolean supportsTableCorrelationNames() { return true; }
  public boolean supportsDifferentTableCorrelationNames() { return false; }
  public boolean supportsExpressionsInOrderBy() { return true; }
  public boolean supportsOrderByUnrelated() { return true; }
  public boolean supportsGroupBy() { return true; }
  public boolean supportsGroupByUnrelated() { return true; }
  public boolean supportsGroupByBeyondSelect() { return true; }
  public boolean supportsLikeEscapeClause() { return true; }
  public boolean supportsMultipleResultSets() { return false; }
  public boolean supportsMultipleTransactions() { return false; }
  public boolean supportsNonNullableColumns() { return true; }
  public boolean supportsMinimumSQLGrammar() { return true; }
  public boolean supportsCoreSQLGrammar() { return true; }
  public boolean supportsExtendedSQLGrammar() { return false; }
  public boolean supportsANSI92EntryLevelSQL() { return true; }
  public boolean supportsANSI92IntermediateSQL() { return false; }
  public boolean supportsANSI92FullSQL() { return false; }
  public boolean supportsIntegrityEnhancementFacility() { return false; }
  public boolean supportsOuterJoins() { return true; }
  public boolean supportsFullOuterJoins() { return true; }
  public boolean supportsLimitedOuterJoins() { return true; }
  public boolean supportsSchemasInDataManipulation() { return true; }
  public boolean supportsSchemasInProcedureCalls() { return true; }
  public boolean supportsSchemasInTableDefinitions() { return false; }
  public boolean supportsSchemasInIndexDefinitions() { return false; }
  public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
  public boolean supportsCatalogsInDataManipulation() { return true; }
  public boolean supportsCatalogsInProcedureCalls() { return true; }
  public boolean supportsCatalogsInTableDefinitions() { return false; }
  public boolean supportsCatalogsInIndexDefinitions() { return false; }
  public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
  public boolean supportsPositionedDelete() { return false; }
  public boolean supportsPositionedUpdate() { return false; }
  public boolean supportsSelectForUpdate() { return false; }
  public boolean supportsStoredProcedures() { return true; }
  public boolean supportsSubqueriesInComparisons() { return true; }
  public boolean supportsSubqueriesInExists() { return true; }
  public boolean supportsSubqueriesInIns() { return true; }
  public boolean supportsSubqueriesInQuantifieds() { return false; }
  public boolean supportsCorrelatedSubqueries() { return false; }
  public boolean supportsUnion() { return true; }
  public boolean supportsUnionAll() { return true; }
  public boolean supportsOpenCursorsAcrossCommit() { return false; }
  public boolean supportsOpenCursorsAcrossRollback() { return false; }
  public boolean supportsOpenStatementsAcrossCommit() { return true; }
  public boolean supportsOpenStatementsAcrossRollback() { return true; }
  public boolean doesMaxRowSizeIncludeBlobs() { return false; }
  public boolean supportsTransactions() { return false; }
  public boolean supportsTransactionIsolationLevel(int level) { return level == Connection.TRANSACTION_NONE; }
  public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
  public boolean supportsDataManipulationTransactionsOnly() { return false; }
  public boolean dataDefinitionCausesTransactionCommit() { return false; }
  public boolean dataDefinitionIgnoredInTransactions() { return false; }
  public boolean supportsResultSetType(int type) { return type == ResultSet.TYPE_FORWARD_ONLY; }
  public boolean supportsResultSetConcurrency(int type, int concurrency) { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
  public boolean ownUpdatesAreVisible(int type) { return false; }
  public boolean ownDeletesAreVisible(int type) { return false; }
  public boolean ownInsertsAreVisible(int type) { return false; }
  public boolean othersUpdatesAreVisible(int type) { return false; }
  public boolean othersDeletesAreVisible(int type) { return false; }
  public boolean othersInsertsAreVisible(int type) { return false; }
  public boolean updatesAreDetected(int type) { return false; }
  public boolean deletesAreDetected(int type) { return false; }
  public boolean insertsAreDetected(int type) { return false; }
  public boolean supportsBatchUpdates() { return true; }
  public boolean supportsSavepoints() { return false; }
  public boolean supportsNamedParameters() { return true; }
  public boolean supportsMultipleOpenResults() { return false; }
  public boolean supportsGetGeneratedKeys() { return true; }
  public boolean supportsResultSetHoldability(int holdability) { return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT; }
  public boolean locatorsUpdateCopy() { return false; }
  public boolean supportsStatementPooling() { return false; }
  public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
  public boolean autoCommitFailureClosesAllResultSets() { return false; }
  public boolean generatedKeyAlwaysReturned() { return false; }

  public int getMaxBinaryLiteralLength() { return 0; }
  public int getMaxCharLiteralLength() { return 0; }
  public int getMaxColumnNameLength() { return 0; }
  public int getMaxColumnsInGroupBy() { return 0; }
  public int getMaxColumnsInIndex() { return 0; }
  public int getMaxColumnsInOrderBy() { return 0; }
  public int getMaxColumnsInSelect() { return 0; }
  public int getMaxColumnsInTable() { return 0; }
  public int getMaxConnections() { return 0; }
  public int getMaxCursorNameLength() { return 0; }
  public int getMaxIndexLength() { return 0; }
  public int getMaxSchemaNameLength() { return 0; }
  public int getMaxProcedureNameLength() { return 0; }
  public int getMaxCatalogNameLength() { return 0; }
  public int getMaxRowSize() { return 0; }
  public int getMaxStatementLength() { return 0; }
  public int getMaxStatements() { return 0; }
  public int getMaxTableNameLength() { return 0; }
  public int getMaxTablesInSelect() { return 0; }
  public int getMaxUserNameLength() { return 0; }

  public <T> T unwrap(Class<T> iface)
    throws SQLException
  {
    return ConnectionUtils.unwrapAs(this, iface);
  }

  public boolean isWrapperFor(Class<?> iface)
  {
    return iface.isInstance(this);
  }
}

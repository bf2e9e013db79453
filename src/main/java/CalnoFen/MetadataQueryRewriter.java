/*
 * Recognises a fixed set of "SELECT * FROM ASYS_..." statements, matched case-insensitively, and
 * replaces each one with SQL over the sys_tables, sys_tablecolumns, sys_procedures,
 * sys_procedureparameters, sys_primarykeys and sys_foreignkeys tables. Each replacement produces
 * the column set expected for that metadata kind. Composite identifiers are built as
 * REPLACE(CONCAT(...)) expressions by concatColumns and bracketConcatColumns. Table, view and
 * view-constraint listings are narrowed by the type lists in the inherited connection's metadata
 * options. Any other statement is returned unchanged.
 */
package CalnoFen;

/**
 *  Rewrites the ASYS_* metadata queries into queries over the sys_* tables.
 * @exclude 
 */
class MetadataQueryRewriter extends AbstractMetadataQueryRewriter
{
  /**
   * The connection handed to the base class supplies the metadata options read when table and view
   * queries are built.
   */
  public MetadataQueryRewriter(CoreConnection conn2)
  {
    super(conn2);
  }

  @Override
  protected String translateTableName(String sql)
  {
    // The builder stays empty when no known statement matches, and the check at the end relies on
    // that.
    StringBuilder builder = new StringBuilder();

    // The whole statement is compared, so one with a WHERE clause or different spacing does not
    // match and passes through unchanged.
    if (StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_TABLES", sql))
    {
      builder.append("SELECT ");
      builder.append(bracketConcatColumns(
        new String[] {"CatalogName", "SchemaName", "TableName"}, "Id"));
      builder.append(", TableName, CatalogName, SchemaName");
      builder.append("  FROM sys_tables");

      // The configured table types become the IN list; when joinQuoted yields an empty string, no
      // WHERE clause is added and every row of sys_tables is listed.
      String tableTypeFilter = joinQuoted(connection.getMetadataOptions().getTableTypes());
 
      if (!StringUtils.isEmpty(tableTypeFilter))
      {
        builder.append(" WHERE TableType IN (").append(tableTypeFilter).append(")");
      }
    }
    else if (StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_VIEWS", sql))
    {
      builder.append("SELECT ");
      builder.append(bracketConcatColumns(
        new String[] {"CatalogName", "SchemaName", "TableName"}, "Id"));
      builder.append(", TableName, CatalogName, SchemaName");
      builder.append("  FROM sys_tables");

      // Views come from the same sys_tables source as tables, so the view type list is the only
      // thing that separates the two listings.
      String tableTypeFilter = joinQuoted(connection.getMetadataOptions().getViewTypes());
 
      if (!StringUtils.isEmpty(tableTypeFilter))
      {
        builder.append(" WHERE TableType IN (").append(tableTypeFilter).append(")");
      }
    }
    else if (StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_TABLECOLUMNS", sql) ||
      StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_VIEWCOLUMNS", sql))
    {
      // Table columns and view columns share this query text and neither is filtered by table
      // type.
      builder.append("SELECT ");
      builder.append(bracketConcatColumns(
        new String[] {"CatalogName", "SchemaName", "TableName", "ColumnName"}, "Id")).append(",");
      builder.append(bracketConcatColumns(
        new String[] {"CatalogName", "SchemaName", "TableName"}, "ParentId")).append(",");
      builder.append("ColumnName, Ordinal,\n");
      builder.append("  CASE \n");
      // A column that is both key and read-only is reported as not nullable and as an identity;
      // any other column takes IsNullable from its source flag.
      builder.append("    WHEN (IsKey = 'True' AND IsReadOnly = 'True') THEN 0\n");
      builder.append("    ELSE (CASE WHEN IsNullable THEN 1 ELSE 0 END)\n");
      builder.append("  END AS IsNullable,\n");
      builder.append("  _EF_DATA_TYPE_(DataType) as DataType,");
      builder.append("(CASE WHEN IsGeneratedColumn THEN 1 ELSE 0 END) AS IsDbGenerated, ");
      builder.append("(CASE WHEN (IsKey = 'True' AND IsReadOnly = 'True') THEN 1 ELSE 0 END) ");
      builder.append("as IsIdentity,\n");
      // Default is bracketed because it is an SQL keyword; the length and precision columns are
      // always NULL here.
      builder.append("  NULL as [Default], NULL as MaxLength, NULL as DateTimePrecision,\n");
      builder.append("  NULL as Precision, _EF_GET_SCALE_(DataType) AS Scale, '' as CollationCatalog, \n");
      builder.append("  '' as CollationSchema, '' as CollationName, \n");
      builder.append("  '' as CharacterSetCatalog, '' as CharacterSetSchema, \n");
      builder.append("  '' as CharacterSetName, 0 as IsMultiSet\n");
      builder.append("FROM sys_tablecolumns ");
    }
    else if (StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_PROCEDURES", sql))
    {
      builder.append("SELECT ");
      builder.append(bracketConcatColumns(
        new String[] {"CatalogName", "SchemaName", "ProcedureName"}, "Id")).append(",");
      builder.append("ProcedureName, CatalogName, SchemaName");
      builder.append(" FROM sys_procedures");
    }
    else if (StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_FUNCTIONS", sql))
    {
      // Only rows whose ProcedureType is 'FUNCTION' are kept, and every return-type column is a
      // constant rather than data from the source.
      builder.append("SELECT ");
      builder.append(bracketConcatColumns(
        new String[] {"CatalogName", "SchemaName", "ProcedureName"}, "Id")).append(",");
      builder.append("ProcedureName, '' as CatalogName, '' as SchemaName,\n");
      builder.append("  'string' as ReturnTypeName, 0 as ReturnMaxLength, 0 as ReturnPrecision,\n");
      builder.append("  0 as ReturnDateTimePrecision, 0 as ReturnScale, '' as ReturnCollationCatalog,\n");
      builder.append("  '' as ReturnCollationSchema, '' as ReturnCollationName,\n");
      builder.append("  '' as ReturnCharacterSetCatalog, '' as ReturnCharacterSetSchema,\n");
      builder.append("  '' as ReturnCharacterSetName, 0 as ReturnIsMultiSet, false as IsAggregate, \n");
      builder.append("  false as IsBuiltIn, false as IsNiladic\n");
      builder.append("FROM sys_procedures WHERE ProcedureType = 'FUNCTION'");
    }
    else if (StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_PROCEDUREPARAMETERS", sql) ||
      StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_FUNCTIONPARAMETERS", sql))
    {
      builder.append("SELECT ");
      builder.append(bracketConcatColumns(
        new String[] {"CatalogName", "SchemaName", "ProcedureName", "ColumnName"}, "Id")).append(",");
      builder.append(bracketConcatColumns(
        new String[] {"CatalogName", "SchemaName", "ProcedureName"}, "ParentId")).append(",");
      builder.append(" ColumnName as ParameterName, Ordinal, \n");
      // A Direction of 1 maps to 'IN' and every other value maps to 'INOUT'; the same expression
      // is emitted again as Mode.
      builder.append("  CASE Direction WHEN 1 THEN 'IN' ELSE 'INOUT' END AS Direction, ");
      builder.append("_EF_DATA_TYPE_(DataType) as DataType,\n");
      builder.append("  NULL as MaxLength, NULL as DateTimePrecision,\n");
      builder.append("  NULL as Precision, _EF_GET_SCALE_(DataType) AS Scale, ");
      builder.append("''as CollationCatalog, \n");
      builder.append("  '' as CollationSchema, '' as CollationName, \n");
      builder.append("  '' as CharacterSetCatalog, '' as CharacterSetSchema, \n");
      builder.append("  '' as CharacterSetName, 0 as IsMultiSet,\n");
      builder.append("  CASE Direction WHEN 1 THEN 'IN' ELSE 'INOUT' END AS Mode, NULL as [Default]\n");
      builder.append("FROM sys_procedureparameters ");
      // The sort is on the bracketed composite Id text, so parameters group by catalog, schema and
      // procedure, then by parameter name rather than by Ordinal.
      builder.append(" ORDER BY Id");
    }
    else if (StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_CONSTRAINTS", sql))
    {
      // Primary-key rows build Id and ConstraintName from 'pk', the table and the column, while
      // foreign-key rows use ForeignKeyName for both; UNION merges the two sets and drops
      // duplicate rows.
      builder.append("SELECT ");
      builder.append(concatColumns(new String [] {"'pk'", "TableName", "ColumnName"}, "Id")).append(",");
      builder.append(bracketConcatColumns(new String[] {"CatalogName", "SchemaName",
        "TableName"}, "TableName")).append(",");
      builder.append(concatColumns(new String [] {"'pk'", "TableName", "ColumnName"},
        "ConstraintName")).append(",");
      builder.append("0 as IsDeferrable,");
      builder.append("0 as IsInitiallyDeferred,");
      builder.append("'PRIMARY KEY' AS ConstraintType");
      builder.append(" FROM sys_primarykeys");
      builder.append(" UNION SELECT ");
      builder.append("ForeignKeyName AS Id,");
      builder.append(bracketConcatColumns(
        new String[] {"CatalogName", "SchemaName", "TableName"}, "TableName")).append(",");
      builder.append("ForeignKeyName AS ConstraintName,");
      builder.append("0 as IsDeferrable,");
      builder.append("0 as IsInitiallyDeferred,");
      builder.append("'FOREIGN KEY' AS ConstraintType");
      builder.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
    }
    else if (StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_CHECKCONSTRAINTS", sql))
    {
      // WHERE 0 = 1 returns an empty result that still has the id and Expression columns, so no
      // check constraints are ever listed.
      builder.append("SELECT '' as id, '' as Expression FROM sys_primarykeys WHERE 0 = 1");
    }
    else if (StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_CONSTRAINTCOLUMNS", sql) ||
      StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_VIEWCONSTRAINTCOLUMNS", sql))
    {
      // ConstraintId is built exactly like the Id in the ASYS_CONSTRAINTS query, so rows from the
      // two queries match on it.
      builder.append("SELECT ");
      builder.append(concatColumns(new String [] {"'pk'", "TableName", "ColumnName"}, "ConstraintId")).append(",");
      builder.append(bracketConcatColumns(new String[] {"CatalogName", "SchemaName",
        "TableName", "ColumnName"}, "ColumnId"));
      builder.append(" FROM sys_primarykeys");
      builder.append(" UNION SELECT ");
      builder.append("ForeignKeyName AS ConstraintId,");
      builder.append(bracketConcatColumns(
        new String[] {"CatalogName", "SchemaName", "TableName", "ColumnName"}, "ColumnId"));
      builder.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
    }
    else if (StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_FOREIGNKEYCONSTRAINTS", sql))
    {
      builder.append("SELECT ");
      builder.append("ForeignKeyName AS Id,");
      builder.append("'' as UpdateRule, '' as DeleteRule");
      builder.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
    }
    else if (StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_FOREIGNKEYS", sql))
    {
      builder.append("SELECT ");
      builder.append("ForeignKeyName AS Id,");
      builder.append("_ROW_NUMBER_() as Ordinal,");
      builder.append("ForeignKeyName AS ConstraintId,");
      builder.append(bracketConcatColumns(
        new String[] {"CatalogName", "SchemaName", "TableName", "ColumnName"}, "FromColumnId")).append(",");
      builder.append(bracketConcatColumns(
        new String[] {"ReferencedCatalogName", "ReferencedSchemaName", "ReferencedTableName", "ReferencedColumnName"}, 
        "ToColumnId"));
      builder.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
    }
    else if (StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_VIEWCONSTRAINTS", sql))
    {
      // Each half is parenthesised and joined to sys_tables so that only constraints on tables
      // whose type is in the view type list remain.
      builder.append("(SELECT ");
      builder.append(concatColumns(new String [] {"'pk'", "c.TableName", "c.ColumnName"}, "Id")).append(",");
      builder.append(bracketConcatColumns(new String[] {"c.CatalogName", "c.SchemaName",
        "c.TableName"}, "TableName")).append(",");
      builder.append(concatColumns(new String [] {"'pk'", "c.TableName", "c.ColumnName"},
        "ConstraintName")).append(",");
      builder.append("0 as IsDeferrable,");
      builder.append("0 as IsInitiallyDeferred,");
      builder.append("'PRIMARY KEY' AS ConstraintType");
      builder.append(" FROM sys_primarykeys c INNER JOIN sys_tables  t\n");
      builder.append("   ON c.CatalogName = t.CatalogName AND c.SchemaName = t.SchemaName AND c.TableName = t.TableName");

      // The filter is computed once and applied to both halves: in the ON clause for primary keys
      // and after the WHERE condition for foreign keys.
      String tableTypeFilter = joinQuoted(connection.getMetadataOptions().getViewTypes());

      if (!StringUtils.isEmpty(tableTypeFilter))
      {
        builder.append(" AND t.TableType IN (").append(tableTypeFilter).append(")");
      }

      builder.append(")");

      builder.append(" UNION (SELECT ");
      builder.append(" ForeignKeyName AS Id,");
      builder.append(bracketConcatColumns(new String[] {"c.CatalogName", "c.SchemaName",
        "c.TableName"}, "TableName")).append(",");
      builder.append("ForeignKeyName AS ConstraintName,");
      builder.append("0 as IsDeferrable,");
      builder.append("0 as IsInitiallyDeferred,");
      builder.append("'FOREIGN KEY' AS ConstraintType");
      builder.append(" FROM sys_foreignkeys c INNER JOIN sys_tables  t\n");
      builder.append("   ON c.CatalogName = t.CatalogName AND c.SchemaName = t.SchemaName AND c.TableName = t.TableName WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
      if (!StringUtils.isEmpty(tableTypeFilter))
      {
        builder.append(" AND t.TableType IN (").append(tableTypeFilter).append(")");
      }
      builder.append(")");
    }
    else if (StringUtils.equalsIgnoreCase("SELECT * FROM ASYS_VIEWFOREIGNKEYS", sql))
    {
      builder.append("SELECT ");
      builder.append("ForeignKeyName AS Id,");
      builder.append("_ROW_NUMBER_() AS Ordinal,");
      builder.append("ForeignKeyName AS ConstraintId,");
      builder.append(bracketConcatColumns(
        new String[] {"CatalogName", "SchemaName", "TableName", "ColumnName"}, "FromColumnId")).append(",");
      // This is the same text as ASYS_FOREIGNKEYS, so view foreign keys are not restricted by view
      // type.
      builder.append(bracketConcatColumns(
        new String[] {"ReferencedCatalogName", "ReferencedSchemaName", "ReferencedTableName", "ReferencedColumnName"}, 
        "ToColumnId"));
      builder.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
    }
    // An empty builder means the statement was not recognised, so the caller's SQL is returned as
    // given.
    if (builder.length() == 0)
    {
      return sql;
    }
    else
    {
      return builder.toString();
    }
  }

  /**
   * Joins the columns with '_' and then removes every "__". For example, 'pk', TableName "Orders"
   * and ColumnName "Id" give pk_Orders_Id, while an empty TableName gives pk__Id, which becomes
   * pkId.
   */
  private static String concatColumns(String[] columns, String aliasName)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("REPLACE(CONCAT(");

    // join the columns with '_'
    for (int i = 0; i < columns.length; i++)
    {
      if (i != 0)
      {
        builder.append(", '_' ,");
      }
      builder.append(columns[i]);
    }
    builder.append("), '__', '')");

    // An empty or null alias leaves a bare expression with no AS clause.
    if (!StringUtils.isEmpty(aliasName))
    {
      builder.append(" AS ");
      builder.append(aliasName);
    }
    return builder.toString();
  }

  /**
   * Wraps the joined columns as [a][b][c] and then removes every "[]", so empty parts drop out.
   * For example, catalog "C", an empty schema and table "T" give [C][][T], which becomes [C][T].
   */
  private static String bracketConcatColumns(String[] columns, String aliasName)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("REPLACE(CONCAT('[',");

    // wrap each column in brackets, e.g. [catalog][schema][table]
    for (int i = 0; i < columns.length; i++)
    {
      if (i != 0)
      {
        builder.append(", '][' ,");
      }
      builder.append(columns[i]);
    }
    builder.append(",']'), '[]', '')");

    if (!StringUtils.isEmpty(aliasName))
    {
      builder.append(" AS ");
      builder.append(aliasName);
    }
    return builder.toString();
  }
}

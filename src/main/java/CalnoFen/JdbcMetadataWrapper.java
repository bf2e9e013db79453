/*
 * Wraps each metadata lookup of MetadataReader in a tracing span and then returns the superclass
 * result unchanged. Each method creates a span under its own key, starts it, records some of the
 * lookup patterns as attributes, and delegates. Try-with-resources closes the span whether the
 * lookup returns or throws. Arguments other than the listed patterns (table types, column pattern,
 * key direction) are not recorded, and getProcedures does not record its procedure pattern.
 */
package CalnoFen;

public class JdbcMetadataWrapper extends MetadataReader {
  /**
   * Each key is built once, when the class is initialised, from TraceNames.prefix plus a fixed
   * suffix, so later changes to the prefix do not reach these names.
   */
  private static String catalogsKey = TraceNames.prefix + ".metadata.catalogs";
  private static String schemasKey = TraceNames.prefix + ".metadata.schemas";
  private static String tablesKey = TraceNames.prefix + ".metadata.tables";
  private static String columnsKey = TraceNames.prefix + ".metadata.columns";
  private static String proceduresKey = TraceNames.prefix + ".metadata.procedures";
  private static String procedureParamsKey = TraceNames.prefix + ".metadata.procedureparams";
  private static String primaryKeysKey = TraceNames.prefix + ".metadata.primarykeys";
  private static String foreignKeysKey = TraceNames.prefix + ".metadata.foreignkeys";
  private static String functionsKey = TraceNames.prefix + ".metadata.functions";
  private static String functionParamsKey = TraceNames.prefix + ".metadata.functionparams";

  public JdbcMetadataWrapper(CoreConnectionProperties connection, QueryBuilder queryBuilder) {
    super(connection, queryBuilder);
  }

  /**
   * Catalog lookup takes no arguments, so its span carries no attributes.
   */
  @Override
  public NamedColumnList[] getCatalogs() throws Exception {
    try (TraceSpan ctx = Tracing.tracer.createSpan(catalogsKey)) {
      ctx.start();
      return super.getCatalogs();
    }
  }

  @Override
  public SchemaInfo[] getSchemas(String catalogPattern) throws Exception {
    // The span is started before any attribute is set and stays open until the delegated call
    // finishes.
    try (TraceSpan ctx = Tracing.tracer.createSpan(schemasKey)) {
      ctx.start();
      ctx.setAttribute("db.metadata.catalog", catalogPattern);
      return super.getSchemas(catalogPattern);
    }
  }

  /**
   * Only catalog, schema and table patterns are recorded; the types array is not.
   */
  @Override
  public TableInfo[] getTables(String catalogPattern, String schemaPattern, String tablePattern, String[] types) throws Exception {
    try (TraceSpan ctx = Tracing.tracer.createSpan(tablesKey)) {
      ctx.start();
      ctx.setAttribute("db.metadata.catalog", catalogPattern);
      ctx.setAttribute("db.metadata.schema", schemaPattern);
      ctx.setAttribute("db.metadata.table", tablePattern);
      return super.getTables(catalogPattern, schemaPattern, tablePattern, types);
    }
  }

  /**
   * Column lookup records the same three attributes as table lookup; the column pattern is not
   * recorded.
   */
  @Override
  public ColumnDescriptor[] getColumns(String catalogPattern, String schemaPattern, String tablePattern, String columnPattern) throws Exception {
    try (TraceSpan ctx = Tracing.tracer.createSpan(columnsKey)) {
      ctx.start();
      ctx.setAttribute("db.metadata.catalog", catalogPattern);
      ctx.setAttribute("db.metadata.schema", schemaPattern);
      ctx.setAttribute("db.metadata.table", tablePattern);
      return super.getColumns(catalogPattern, schemaPattern, tablePattern, columnPattern);
    }
  }

  @Override
  public RoutineInfo[] getProcedures(String catalogPattern, String schemaPattern, String procedurePattern) throws Exception {
    try (TraceSpan ctx = Tracing.tracer.createSpan(proceduresKey)) {
      ctx.start();
      ctx.setAttribute("db.metadata.catalog", catalogPattern);
      ctx.setAttribute("db.metadata.schema", schemaPattern);
      return super.getProcedures(catalogPattern, schemaPattern, procedurePattern);
    }
  }

  @Override
  public ParamInfo[] getProcedureParameters(String catalogPattern, String schemaPattern, String procedurePattern) throws Exception {
    try (TraceSpan ctx = Tracing.tracer.createSpan(procedureParamsKey)) {
      ctx.start();
      ctx.setAttribute("db.metadata.catalog", catalogPattern);
      ctx.setAttribute("db.metadata.schema", schemaPattern);
      ctx.setAttribute("db.metadata.procedure", procedurePattern);
      return super.getProcedureParameters(catalogPattern, schemaPattern, procedurePattern);
    }
  }

  @Override
  public PrimaryKeyInfo[] getPrimaryKeys(String catalogPattern, String schemaPattern, String tablePattern) throws Exception {
    try (TraceSpan ctx = Tracing.tracer.createSpan(primaryKeysKey)) {
      ctx.start();
      ctx.setAttribute("db.metadata.catalog", catalogPattern);
      ctx.setAttribute("db.metadata.schema", schemaPattern);
      ctx.setAttribute("db.metadata.table", tablePattern);
      return super.getPrimaryKeys(catalogPattern, schemaPattern, tablePattern);
    }
  }

  /**
   * The direction argument is passed through but not recorded.
   */
  @Override
  public ForeignKeyInfo[] getForeignKeys(String catalogPattern, String schemaPattern, String tablePattern, int direction) throws Exception {
    try (TraceSpan ctx = Tracing.tracer.createSpan(foreignKeysKey)) {
      ctx.start();
      ctx.setAttribute("db.metadata.catalog", catalogPattern);
      ctx.setAttribute("db.metadata.schema", schemaPattern);
      ctx.setAttribute("db.metadata.table", tablePattern);
      return super.getForeignKeys(catalogPattern, schemaPattern, tablePattern, direction);
    }
  }

  /**
   * Function lookups record the function pattern as well as catalog and schema, as do
   * function-parameter lookups.
   */
  @Override
  public RoutineInfo[] getFunctions(String catalogPattern, String schemaPattern, String functionPattern) throws Exception {
    try (TraceSpan ctx = Tracing.tracer.createSpan(functionsKey)) {
      ctx.start();
      ctx.setAttribute("db.metadata.catalog", catalogPattern);
      ctx.setAttribute("db.metadata.schema", schemaPattern);
      ctx.setAttribute("db.metadata.function", functionPattern);
      return super.getFunctions(catalogPattern, schemaPattern, functionPattern);
    }
  }

  @Override
  public ParamInfo[] getFunctionParameters(String catalogPattern, String schemaPattern, String functionPattern) throws Exception {
    try (TraceSpan ctx = Tracing.tracer.createSpan(functionParamsKey)) {
      ctx.start();
      ctx.setAttribute("db.metadata.catalog", catalogPattern);
      ctx.setAttribute("db.metadata.schema", schemaPattern);
      ctx.setAttribute("db.metadata.function", functionPattern);
      return super.getFunctionParameters(catalogPattern, schemaPattern, functionPattern);
    }
  }
}

package CalnoFen;

import java.util.ArrayList;
import java.util.List;

class QbDatabaseMetaData extends DataProvider {
   private CoreConnection connection = null;

   public QbDatabaseMetaData(CoreConnection connection, String name, String displayName) {
      super(name, displayName);
      this.connection = connection;
   }

   @Override
   public void ensureConnected() throws Exception {
      if (!this.connection.isConnected()) {
         this.connection.connect();
      }
   }

   @Override
   public void disconnect() throws Exception {
      this.connection.disconnect();
   }

   @Override
   public TableInfo[] getTables(String catalog, String schema, String pattern) throws Exception {
      MetadataOptions options = new MetadataOptions();
      options.expandCatalogSchemas = this.connection.getBooleanProperty(ConnectionOption.ExpandCatalogSchemas, true);
      options.enabled = true;
      ObjectTypeFilter filter = this.connection.getObjectTypeFilter();
      return this.connection.findObjects(catalog, schema, pattern, filter.forTables(), options);
   }

   @Override
   public TableInfo[] getColumns(String catalog, String schema, String pattern) throws Exception {
      MetadataOptions options = new MetadataOptions();
      options.expandCatalogSchemas = this.connection.getBooleanProperty(ConnectionOption.ExpandCatalogSchemas, true);
      options.enabled = true;
      ObjectTypeFilter filter = this.connection.getObjectTypeFilter();
      return this.connection.findObjects(catalog, schema, pattern, filter.forColumns(), options);
   }

   @Override
   public ResultColumn[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
      return this.connection.getPrimaryKeys(catalog, schema, table);
   }

   @Override
   public ParamInfo[] getForeignKeys(String catalog, String schema, String table) throws Exception {
      return this.connection.getForeignKeys(catalog, schema, table);
   }

   @Override
   public RoutineInfo[] getSchemas(String catalog, String schema) throws Exception {
      RoutineList routines = this.connection.getRoutines(catalog, schema, null, false);
      return routines.toArray();
   }

   @Override
   public ParamInfo[] getProcedureParams(String catalog, String schema, String procedure) throws Exception {
      return this.connection.getProcedureParameters(catalog, schema, procedure);
   }

   @Override
   public PreparedQuery executeQuery(QueryService query) throws Exception {
      QueryCommand statement = this.connection.getStatementFactory().compile(this.connection, query);
      PreparedQuery result = new PreparedQuery(query.getType() == QueryType.SELECT);
      result.setStatement(statement);
      result.setColumns(readResultMeta(statement));
      result.setParameters(getParameters(statement));
      return result;
   }

   @Override
   public ResultCursor fetchResult(PreparedQuery item, QueryParameters parameters) throws Exception {
      return ((QueryCommand)item.getStatement()).execute(parameters);
   }

   @Override
   public ResultCursor executeQueryWithOptions(QueryService query, QueryParameters parameters, int options) throws Exception {
      DefaultNode node = new DefaultNode();
      QueryCommand statement = node.compile(this.connection, query);
      return statement.execute(parameters);
   }

   @Override
   public int executeUpdate(QueryService query, QueryParameters parameters) throws Exception {
      DefaultNode node = new DefaultNode();
      QueryCommand statement = node.compile(this.connection, query);
      ResultCursor cursor = statement.execute(parameters);

      int count;
      try {
         count = cursor.getUpdateCount();
      } finally {
         cursor.close();
      }

      return count;
   }

   @Override
   public ResultCursor executePreparedQuery(String sql, QueryParameters parameters) throws Exception {
      QueryCommand statement = this.connection.getStatementFactory().compileSql(this.connection, 4, sql);
      ParameterMetadata metadata = null;
      if(parameters != null && parameters.size() > 0) {
         for(int index = 0; index < parameters.size(); ++index) {
            QueryParameter parameter = parameters.get(index);
            // parameters without a type take the one the statement declares
            if(parameter.getSqlType() == java.sql.Types.OTHER) {
               if(metadata == null) {
                  metadata = this.connection.describeParameters(null, null, sql);
               }

               parameter.setSqlType(metadata.getParameterType(index));
            }
         }
      }

      return statement.execute(parameters);
   }

   @Override
   public QueryService normalizeRequest(QueryService query, QueryParameters parameters) throws Exception {
      return query;
   }

   private static ResultColumnInfo[] readResultMeta(QueryCommand statement) throws Exception {
      ResultCursor cursor = null;

      ResultColumnInfo[] columns;
      try {
         statement.setExecutionMode(2);
         cursor = statement.executeQuery();
         columns = ColumnInfoFactory.fromMetadata(cursor.getColumns());
      } finally {
         statement.setExecutionMode(0);
         if(cursor != null) {
            cursor.close();
         }

      }

      return columns;
   }

   private static QueryParameter[] getParameters(QueryCommand statement) throws Exception {
      if(statement.getStatement().getSelect() == null) {
         return new QueryParameter[0];
      } else {
         List parameters = new ArrayList();

         for(BaseNode identifier : statement.getStatement().getSelect().getColumns()) {
            if(identifier.hasAlias()) {
               parameters.add(new QueryParameter(identifier.getAlias(), null));
            }
         }

         return (QueryParameter[])parameters.toArray(new QueryParameter[0]);
      }
   }
}

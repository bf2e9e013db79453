/*
 * Runs a scope-identity query, choosing its execution path in initialize. If the connection's
 * function provider reports SCOPE_IDENTITY as available, the query runs as a CountQuery limited to
 * one row. Otherwise it returns an uncached paged result set built over an empty, single-row
 * result with no columns. initialize must run before createCommand; until then initialized stays
 * false and the fallback path is always taken.
 */
package CalnoFen;

import java.util.Vector;

class ScopeIdentityStatement extends QueryCommand {
   private boolean initialized = false;

   @Override
   public void initialize() throws Exception {
      // SCOPE_IDENTITY is looked up with an empty argument list.
      this.initialized = connection.getFunctionProvider().lookup(new ItemList("SCOPE_IDENTITY", new ColumnList<Expression>())).isAvailable();
   }

   @Override
   public ResultCursor createCommand() throws Exception {
      if (this.initialized) {
         CountQuery countCommand = new CountQuery();
         countCommand.setConnection(this.connection);
         countCommand.setQuery(this.query);
         countCommand.setRowCount(1);
         countCommand.prepare();
         return countCommand.execute();
      } else {
         ResultCursor singleRowSet = new ResultSetBuilder(this.connection, null).withSingleRow(new ColumnInfo3[0], new Vector()).getResultSet();
         SelectCommand existecmd = new SelectCommand(this.connection, null, new ColumnInfo3[0]);
         // On the fallback path the source is told not to resolve functions, and the query text is
         // passed to the paged result set.
         existecmd.setOption(ConfigKey.SourceResolvesFunctions, "Disable");
         PagedResultSet rsC = new PagedResultSet(this.connection, this.query.getText(), singleRowSet);
         rsC.setMetadata(new ResultMetadata(singleRowSet.getColumns()));
         rsC.setCommand(existecmd);
         // Caching is disabled on the fallback result before it is opened.
         rsC.setCacheEnabled(false);
         rsC.open();
         return rsC;
      }
   }
}

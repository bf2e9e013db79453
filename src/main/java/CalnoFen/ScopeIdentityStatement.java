package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers SELECT SCOPE_IDENTITY(). When the source resolves functions itself, the statement is
 * passed through as a one-row query. Otherwise a single row is built from the connection's last
 * identity. initialize must run before execute, since it picks the path.
 */
class ScopeIdentityStatement extends QueryCommand {
   private boolean initialized = false;

   @Override
   public void initialize() throws Exception {
      // The flag holds whether the source resolves functions, not whether initialize ran.
      this.initialized = connection.isEnabled(ConfigKey.SourceResolvesFunctions);
   }

   @Override
   public ResultCursor execute() throws Exception {
      if (this.initialized) {
         QueryCommand countCommand = new QueryCommand(this.connection, this.statement, this.options);
         // SCOPE_IDENTITY returns one value, so one row is enough.
         countCommand.setMaxRows(1);
         countCommand.prepare();
         return countCommand.execute();
      } else {
         // the source does not resolve the function: one row of the ID the last INSERT of the connection added
         List<Object> row = new ArrayList<Object>();
         row.add(this.connection.getLastIdentity());
         List<List> rows = new ArrayList<List>();
         rows.add(row);
         // Metadata comes from the select, so the built row has the column the query asked for.
         this.metadata = describe(this.statement.getSelect());
         return new RowResultSet(this.metadata, rows);
      }
   }

   /** True for SELECT SCOPE_IDENTITY() (without a table). */
   static boolean isScopeIdentity(QueryService q) {
      // No FROM and exactly one column; e.g. SELECT SCOPE_IDENTITY(), 1 is rejected.
      SelectStatement select = q.getSelect();
      if (select == null || select.getSource() != null || select.getColumns().size() != 1) return false;
      BaseNode c = select.getColumns().get(0);
      return c instanceof ItemList && "SCOPE_IDENTITY".equalsIgnoreCase(((ItemList) c).getFunctionName());
   }
}

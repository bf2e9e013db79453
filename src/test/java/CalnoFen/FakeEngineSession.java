package CalnoFen;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A core connection whose statement factory records the SQL and parameters it gets and answers with one row
 * (the SQL text and the first parameter), or an update count of 1 for UPDATE/INSERT/DELETE. Lets the JDBC layer
 * be tested without the SQL engine and QuickBooks.
 */
class FakeEngineSession extends ConnectionSession
{
  final List<String> sql = new ArrayList<String>();
  final List<Integer> flags = new ArrayList<Integer>();
  final List<QueryParameters> executed = new ArrayList<QueryParameters>();

  FakeEngineSession()
  {
    super("QuickBooks");
  }

  @Override
  public Node createBuilder()
  {
    return new Node()
    {
      public QueryCommand compile(CoreConnection connection, QueryService statement)
      {
        throw new UnsupportedOperationException();
      }

      public QueryCommand compileSql(CoreConnection connection, final int compileFlags, final String text)
      {
        sql.add(text);
        flags.add(compileFlags);
        return new QueryCommand()
        {
          @Override
          public ResultCursor execute(QueryParameters values) { executed.add(values); return cursor(text, values); }

          @Override
          public int getOptions() { return compileFlags; }
        };
      }
    };
  }

  private static ResultCursor cursor(final String text, final QueryParameters values)
  {
    final boolean update = text.matches("(?is)\\s*(UPDATE|INSERT|DELETE).*");
    return new ResultCursor()
    {
      private boolean done;
      public boolean next() { if (done || update) return false; done = true; return true; }
      public Object getValue(int index) { return index == 0 ? text : (values.size() > 0 ? values.get(0).getValue() : null); }
      public ResultColumn[] getColumns()
      {
        return update ? null : new ResultColumn[] { ResultColumnInfo.of("T", "Sql", Types.VARCHAR, 2000), ResultColumnInfo.of("T", "First", Types.VARCHAR, 100) };
      }
      public boolean hasNext() { return !done && !update; }
      public boolean move(int rows) throws Exception { boolean on = true; for (int i = 0; i < rows && on; i++) on = next(); return on; }
      public Object getTypedValue(int index, int sqlType) { return getValue(index); }
      public int getRowCount() { return done ? 1 : 0; }
      public int getFetchSize() { return 0; }
      public int getUpdateCount() { return update ? 1 : -1; }
      public void setObserver(CursorObserver observer) {}
      public void close() {}
    };
  }
}

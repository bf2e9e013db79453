package CalnoFen;

/**
 * The statement factory of a connection ({@link Connection2#getStatementFactory()}): compiles a parsed
 * statement or SQL text into a {@link QueryCommand} that runs on that connection.
 */
public interface Node
{
  /** Compiles a parsed statement. */
  public QueryCommand compile(Connection2 connection, QueryService statement)
    throws Exception;

  /**
   * Compiles SQL text. The flags are kept by the compiled statement ({@link QueryCommand#getOptions()});
   * 0x4 marks a statement prepared with parameters ({@link QbStatement#FLAG_PREPARED}).
   */
  public QueryCommand compileSql(Connection2 connection, int flags, String sql)
    throws Exception;
}

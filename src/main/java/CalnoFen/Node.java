package CalnoFen;

/**
 * The statement factory of a connection ({@link CoreConnection#getStatementFactory()}): compiles a parsed
 * statement or SQL text into a {@link QueryCommand} that runs on that connection.
 */
public interface Node
{
  /** Compiles a parsed statement. */
  public QueryCommand compile(CoreConnection connection, QueryService statement)
    throws Exception;

  /**
   * Compiles SQL text. The flags are kept by the compiled statement ({@link QueryCommand#getOptions()});
   * 0x4 marks a statement prepared with parameters ({@link QbStatement#FLAG_PREPARED}).
   */
  public QueryCommand compileSql(CoreConnection connection, int flags, String sql)
    throws Exception;
}

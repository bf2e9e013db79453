package CalnoFen;

/**
 * The statement factory of a connection ({@link Connection2#getStatementFactory()}): compiles a parsed
 * statement or SQL text into a {@link CompiledStatement} that runs on that connection.
 */
public interface Node
{
  /** Compiles a parsed statement. */
  public CompiledStatement compile(Connection2 connection, QueryService statement)
    throws Exception;

  /**
   * Compiles SQL text. The flags are kept by the compiled statement ({@link CompiledStatement#getFlags()});
   * 0x4 marks a statement prepared with parameters ({@link QbStatement#FLAG_PREPARED}).
   */
  public CompiledStatement compileSql(Connection2 connection, int flags, String sql)
    throws Exception;
}

package CalnoFen;

/** A statement prepared by COM_STMT_PREPARE: its id and its parameter and result columns, and the parameter values bound so far. */
class PreparedStatementInfo
{
  private final int statementId;
  private final String sql;
  public final Item[] parameters;
  private final Item[] columns;
  public final Object[] values;
  /** The MySQL types of the parameters, as the last COM_STMT_EXECUTE that bound new ones gave them. */
  public final int[] types;

  public PreparedStatementInfo(int statementId, String sql, Item[] parameters, Item[] columns)
  {
    this.statementId = statementId;
    this.sql = sql;
    this.parameters = parameters;
    this.columns = columns;
    this.values = new Object[parameters.length];
    this.types = new int[parameters.length];
  }

  public int getStatementId()
  {
    return statementId;
  }

  public String getSql()
  {
    return sql;
  }

  public int getParameterCount()
  {
    return parameters.length;
  }

  public int getColumnCount()
  {
    return columns.length;
  }

  public Item getParameter(int index)
  {
    return parameters[index];
  }

  public Item getColumn(int index)
  {
    return columns[index];
  }
}

package CalnoFen;

/** A statement prepared by COM_STMT_PREPARE: its id and its parameter and result columns, and the parameter values bound so far. */
class PreparedStatementInfo
{
  private final int statementId;
  public final Item[] parameters;
  private final Item[] columns;
  public final Object[] values;

  public PreparedStatementInfo(int statementId, Item[] parameters, Item[] columns)
  {
    this.statementId = statementId;
    this.parameters = parameters;
    this.columns = columns;
    this.values = new Object[parameters.length];
  }

  public int getStatementId()
  {
    return statementId;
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

package CalnoFen;

/** A statement prepared by COM_STMT_PREPARE: its id and its parameter and result columns. */
class PreparedStatementInfo
{
  private final int statementId;
  public final Item[] parameters;
  public final Item[] values;

  public PreparedStatementInfo(int statementId, Item[] parameters, Item[] values)
  {
    this.statementId = statementId;
    this.parameters = parameters;
    this.values = values;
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
    return values.length;
  }

  public Item getParameter(int index)
  {
    return parameters[index];
  }

  public Item getColumn(int index)
  {
    return values[index];
  }
}

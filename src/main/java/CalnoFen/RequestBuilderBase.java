package CalnoFen;

/**
 * What the builders of QuickBooks requests read from any kind of statement.
 */
public class RequestBuilderBase
{
  /**
   * The columns that an UPDATE sets to NULL, separated by commas: the operations clear them in
   * QuickBooks (an empty element).
   */
  public String getNullColumns(BaseStatement statement)
  {
    StringBuilder names = new StringBuilder();
    for (BaseNode column : statement.getColumns())
    {
      Expression value = column.getValue();
      if (value != null && value.getResult() != null && value.getResult().getType() == TokenType.NULL)
      {
        if (names.length() > 0) names.append(',');
        names.append(column.getName());
      }
    }
    return names.toString();
  }
}

package CalnoFen;

/**
 * Message filter that allows every table and rebuilds the table reference
 * for the request type.
 */
final class RequestFilter implements MessageFilter
{
  /**
   * Rebuild the table reference; parameters are kept only for TVF requests.
   */
  @Override
  public TableRef transform(TableRef table, MessageType type)
  {
    if (MessageType.TVF == type)
    {
      return TableRef.builder(table.getCatalog(), table.getSchema(),
        table.getName()).parameters(table.getParameters()).alias(table.getAlias()).build();
    }
    else
    {
      return TableRef.builder(table.getCatalog(), table.getSchema(),
        table.getName()).alias(table.getAlias()).build();
    }
  }

  @Override
  public boolean allowRead(TableRef table, MessageType type)
  {
    return true;
  }

  @Override
  public boolean allowWrite(TableRef table, MessageType type)
  {
    return true;
  }
}

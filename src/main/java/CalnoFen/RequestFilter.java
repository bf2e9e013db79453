package CalnoFen;

/**
 * Message filter that allows every table and rebuilds the table reference
 * for the request type.
 */
final class RequestFilter implements TableRefResolver
{
  /**
   * Rebuild the table reference; parameters are kept only for TVF requests.
   */
  @Override
  public TableRef expand(TableRef table, MessageType type)
  {
    if (MessageType.TVF == type)
    {
      return TableRef.builder(table.getCatalog(), table.getSchema(),
        table.getName()).arguments(table.getArguments()).alias(table.getAlias()).build();
    }
    else
    {
      return TableRef.builder(table.getCatalog(), table.getSchema(),
        table.getName()).alias(table.getAlias()).build();
    }
  }

  @Override
  public boolean canExpand(TableRef table, MessageType type)
  {
    return true;
  }

  @Override
  public boolean shouldDescend(TableRef table, MessageType type)
  {
    return true;
  }
}

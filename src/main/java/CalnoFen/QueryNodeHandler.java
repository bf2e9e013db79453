package CalnoFen;

final class QueryNodeHandler implements MessageFilter {

  @Override
  public TableRef transform(TableRef q, MessageType mt){

      String feed = q.getName();
      return TableRef.builder(q.getCatalog(), q.getSchema(), feed).build();
  }

  @Override
  public boolean canTransform(TableRef q, MessageType mt){

      return(MessageType.SimpleTable == mt) && ExpressionParser.canParse(q.getName());
  }

  @Override
  public boolean isNestedSource(TableRef q, MessageType mt){

      return (MessageType.NestedQuery == mt) || (MessageType.NestedJoin == mt);
  }
}

package CalnoFen;

final class QueryNodeHandler implements MessageFilter {

  @Override
  public ConnectionOptions transform(ConnectionOptions q, MessageType mt){

      String feed = q.getName();
      return ConnectionOptions.of(q.getCatalog(), q.getSchema(), feed).build();
  }

  @Override
  public boolean canTransform(ConnectionOptions q, MessageType mt){

      return(MessageType.SimpleTable == mt) && ExpressionParser.canParse(q.getName());
  }

  @Override
  public boolean isNestedSource(ConnectionOptions q, MessageType mt){

      return (MessageType.NestedQuery == mt) || (MessageType.NestedJoin == mt);
  }
}

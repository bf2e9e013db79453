/*
 * Resolves table references: only SimpleTable references whose name ExpressionParser accepts can
 * be expanded, expansion rebuilds the reference from its catalog, schema and name, and descent
 * happens for NestedQuery or NestedJoin.
 */
package CalnoFen;

final class QueryNodeHandler implements TableRefResolver {

  @Override
  public TableRef expand(TableRef q, MessageType mt){

      String feed = q.getName();
      return TableRef.builder(q.getCatalog(), q.getSchema(), feed).build();
  }

  @Override
  public boolean canExpand(TableRef q, MessageType mt){

      return(MessageType.SimpleTable == mt) && ExpressionParser.canParse(q.getName());
  }

  @Override
  public boolean shouldDescend(TableRef q, MessageType mt){

      return (MessageType.NestedQuery == mt) || (MessageType.NestedJoin == mt);
  }
}

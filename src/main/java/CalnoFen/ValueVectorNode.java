package CalnoFen;

import java.util.Vector;

class ValueVectorNode
  extends ExpressionNode
{
  ValueVectorNode(Object root, String line, String full, String bindVar, String ctx, int node, int valid, int level)
  {
    super(root, line, full, bindVar, ctx, node, valid, level);
  }
  
  @Override
  public void add(String value)
  {
    if (values == null) {
      values = new Vector();
    }
    values.add(new StringValue(value));
  }
}

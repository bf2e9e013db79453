/*
 * List node whose items vector is created on the first add; each string is stored wrapped in a
 * StringItem.
 */
package CalnoFen;

import java.util.Vector;

class ValueVectorNode
  extends ListBase
{
  ValueVectorNode(Object root, String line, String full, String bindVar, String ctx, int node, int valid, int level)
  {
    super(root, line, full, bindVar, ctx, node, valid, level);
  }
  
  @Override
  public void addItem(String value)
  {
    if (items == null) {
      items = new Vector();
    }
    items.add(new StringItem(value));
  }
}

/*
 * Holds an ordered, index-addressed list of SchemaComponentNode items on top of
 * AbstractValueHolder.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.List;

class ComponentNodeList extends AbstractValueHolder
{
  private List<SchemaComponentNode> items = new ArrayList();

  public ComponentNodeList()
  {
    super();
  }

  public void clearItems()
  {
    items.clear();
  }

  public int getItemCount()
  {
    return items.size();
  }

  public void addItem(SchemaComponentNode item)
  {
    items.add(item);
  }

  public SchemaComponentNode getItem(int idx)
  {
    return items.get(idx);
  }

  /**
   * The item comes before the index here; an index outside 0 to count minus one throws
   * IndexOutOfBoundsException.
   */
  public void setItem(SchemaComponentNode item, int idx)
  {
    items.set(idx, item);
  }
}

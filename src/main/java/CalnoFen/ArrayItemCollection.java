/*
 * Wraps a caller-supplied item array as an item collection whose size is the array's length.
 */
package CalnoFen;

class ArrayItemCollection extends ItemCollection {
  private Item[] items;
  public ArrayItemCollection(Item items[]) {
    super();
    this.items = items;
  }

  public Item getItem(int i)
      throws EdiParseException {
    // Valid indexes run from 0 to size()-1; any other value, including -1, raises error code 3.
    if (i > -1 && i < size()) {
      return items[i];
    } else {
      throw new EdiParseException(3, MessageCatalog.format("The index '{0}' is out of range.", Integer.valueOf(i)));
    }
  }

  public int size() {
    return items.length;
  }
}

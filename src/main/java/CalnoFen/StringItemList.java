package CalnoFen;

/** A list whose items are created from strings. */
class StringItemList extends ListBase
{
  StringItemList(Object owner, String name, String type, String font, String properties, 
      int left, int top, int width)
  {
    super(owner, name, type, font, properties, left, top, width);
  }

  @Override
  public void addItem(String value)
  {
    this.items.add(new StringItem(value));
  }
}

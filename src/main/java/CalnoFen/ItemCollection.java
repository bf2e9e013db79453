package CalnoFen;

/** An indexed list of result columns. */
abstract class ItemCollection
{
  public abstract Item getItem(int index) throws EdiParseException;

  public abstract int size();
}

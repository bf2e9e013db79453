/*
 * A key-value record whose kind is set to 1 when it is constructed.
 */
package CalnoFen;

public class TaggedPair extends BaseRecord2
{
  public TaggedPair(Object key, Object value)
  {
    super(key, value);
    setKind(1);
  }
}

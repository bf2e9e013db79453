/*
 * A PairRecord whose constructor sets its kind to 1.
 */
package CalnoFen;

public class TaggedPair extends PairRecord
{
  public TaggedPair(Object key, Object value)
  {
    super(key, value);
    setKind(1);
  }
}

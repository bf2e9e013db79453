/*
 * Adapts a MetadataProvider to the EventPayload attribute interface. Reads go through
 * source.lookup, which yields a Vector of values per name. Every write, including removal with a
 * null value, passes the name and value to source.getProperty. Declaring, describing and mapping
 * attributes do nothing or return empty results, and appendAttr always fails.
 */
package CalnoFen;

import java.util.HashMap;
import java.util.Vector;

public class ItemAttributes extends EventPayload
{
  MetadataProvider source = null;
  /**
   * Replaced by the source's description, which is used in error messages.
   */
  public String sourceName = "_dyntemp";
  public ItemAttributes(MetadataProvider source)
  {
    this.source = source;
    this.sourceName = source.getDescription();
  }

  /**
   * Returns null when the name is absent or the position is past the end. A negative position asks
   * for the only value and fails when several exist.
   */
  private Object getAttrValueAt(String name, int position) throws ProcessingException
  {
    Vector values = toVector(this.source.lookup(name));
    if (values == null) return null;
    if ((values.size() > 1) && (position < 0)) {
      throw new ProcessingException("rsb:item", "More than one value is available for the attribute '" + name + "'. Please be explicit by using a name of the form attrname#1.");
    }
    if (position < 0) position = 0;

    return position < values.size() ? values.get(position) : null;
  }

  @Override
  public String getAttr(String name, boolean strict, int position) throws ProcessingException
  {
    // Positions start at 1: on values [a, b], position 2 reads index 1 and returns "b", position 3
    // returns null, and 0 or below is rejected.
    if (position <= 0) {
      throw new ProcessingException("rsb:item", "Attribute value index cannot be 0. Attribute value index start from 1.");
    }
    position--;
    Object value = getAttrValueAt(name, position);
    if (value == null) return null;
    return value.toString();
  }

  @Override
  public int getAttrCount(String name, boolean strict) throws ProcessingException
  {
    Vector values = this.source.lookup(name);
    return values == null ? 0 : values.size();
  }

  @Override
  public String getAttrValue(String name, boolean strict) throws ProcessingException {
    return getAttr(name, strict, 1);
  }

  @Override
  public Vector getAttrValues(String name, boolean strict)
  {
    // Lookup errors are swallowed and reported as null, the same as an absent name.
    try
    {
      return toVector(this.source.lookup(name));
    } catch (ProcessingException ex) {  }
    return null;
  }

  @Override
  public void setAttrValues(String name, Vector value)
  {
    // Only the first value is stored; a null or empty vector changes nothing.
    if ((value != null) && (value.size() > 0))
      try {
        this.source.getProperty(name, (String)value.elementAt(0));
      } catch (ProcessingException ex) {
      }
  }

  @Override
  public void putAttr(String name, String value)
  {
    try {
      this.source.getProperty(name, value);
    } catch (ProcessingException ex) {
    }
  }

  @Override
  public Vector getAttrNames(String name, boolean strict) {
    // A null pattern matches every name; each provider name is kept when FilePaths.wildcardMatch
    // accepts it against the pattern.
    if (name == null) name = "*";
    String[] names = this.source.getNames();
    Vector rv = new Vector();

    for (int i = 0; (names != null) && (i < names.length); i++) {
      String attrName = names[i];
      if (FilePaths.wildcardMatch(attrName, name)) rv.add(attrName);

    }

    return rv;
  }

  @Override
  public void declareAttr(String name, String value)
  {
  }

  @Override
  public void describeAttr(String key, String value)
  {
  }

  @Override
  public boolean trySetAttr(String key, String value)
  {
    // Reports failure as false instead of throwing, unlike setAttr.
    try {
      this.source.getProperty(key, value); } catch (ProcessingException ex) {
      return false;
    }
    return true;
  }

  @Override
  public void setAttr(String key, String values)
    throws ProcessingException
  {
    this.source.getProperty(key, values);
  }

  @Override
  public void appendAttr(String key, String values) throws ProcessingException
  {
    throw new ProcessingException(
      "rsb:item", 
      "appendAttr operation is not supported by " + this.sourceName);
  }

  @Override
  public String getAttrDescription(String key) {
    return null;
  }

  @Override
  public void removeAttr(String attrName) throws ProcessingException
  {
    this.source.getProperty(attrName, null);
  }

  @Override
  public HashMap getAttrMap() {
    // Returns a fresh empty map that reflects none of the source's values.
    return new HashMap();
  }

  private static Vector toVector(Vector v)
  {
    return v;
  }
}

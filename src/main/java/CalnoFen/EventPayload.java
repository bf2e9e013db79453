package CalnoFen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A script item: a named bag of attributes, each holding one or more values.
 * Attribute names are case-insensitive; "name#n" addresses the n-th value (1-based)
 * and "name#" the last one (for appending). Attributes whose name starts with '_'
 * are internal: they are left out when hidden attributes are not asked for.
 * An item can also carry a map, a list and child items (collection items).
 */
public class EventPayload
{
  private String name = null;
  private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
  private final HashMap<String, Vector> values = new HashMap<String, Vector>();
  private final HashMap<String, String> descriptions = new HashMap<String, String>();
  private final Hashtable namespaces = new Hashtable();
  private boolean modified = false;
  private HashMap map = null;
  private Vector list = null;
  private ArrayList children = new ArrayList();

  public EventPayload()
  {
  }

  public EventPayload(String name)
  {
    this.name = name;
  }

  /** Returns a copy of the item; with deep=true the value vectors are copied too. */
  public static EventPayload copy(EventPayload source, boolean deep)
  {
    EventPayload result = new EventPayload(source.name);
    result.copyFrom(source, deep);
    return result;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  // ---------------------------------------------------------------- names

  private static String keyOf(String name)
  {
    return name.toLowerCase();
  }

  /** Splits "attr#n" into its base name and a 1-based position; 0 = no index, -1 = "attr#". */
  private static Object[] splitIndex(String name)
  {
    int hash = name.lastIndexOf('#');
    if (hash > 0)
    {
      String idx = name.substring(hash + 1);
      if (idx.length() == 0)
      {
        return new Object[] { name.substring(0, hash), Integer.valueOf(-1) };
      }
      boolean digits = true;
      for (int i = 0; i < idx.length(); i++)
      {
        if (!Character.isDigit(idx.charAt(i))) digits = false;
      }
      if (digits)
      {
        return new Object[] { name.substring(0, hash), Integer.valueOf(Integer.parseInt(idx)) };
      }
    }
    return new Object[] { name, Integer.valueOf(0) };
  }

  private static boolean isHidden(String name)
  {
    return name.startsWith("_");
  }

  // ---------------------------------------------------------------- read

  /** Returns the value at a 1-based position of an attribute, or null. */
  public String getAttr(String name, boolean includeHidden, int position) throws ProcessingException
  {
    if (position <= 0)
    {
      throw new ProcessingException("rsb:item", "Attribute value index cannot be 0. Attribute value index start from 1.");
    }
    Vector v = getAttrValues(name, includeHidden);
    if (v == null || position > v.size()) return null;
    return (String) v.elementAt(position - 1);
  }

  /** Number of values the attribute holds. */
  public int getAttrCount(String name, boolean includeHidden) throws ProcessingException
  {
    Vector v = getAttrValues(name, includeHidden);
    return v == null ? 0 : v.size();
  }

  /** Value of the attribute ("attr#n" selects a value); null if it does not exist. */
  public String getAttrValue(String name, boolean includeHidden) throws ProcessingException
  {
    if (name == null) return null;
    Object[] parts = splitIndex(name);
    String base = (String) parts[0];
    int pos = ((Integer) parts[1]).intValue();
    if (!includeHidden && isHidden(base)) return null;
    Vector v = values.get(keyOf(base));
    if (v == null || v.size() == 0) return null;
    if (pos == 0) pos = 1;
    if (pos < 0) pos = v.size();
    return pos <= v.size() ? (String) v.elementAt(pos - 1) : null;
  }

  /** All values of the attribute, or null if it does not exist. */
  public Vector getAttrValues(String name, boolean includeHidden)
  {
    if (name == null) return null;
    Object[] parts = splitIndex(name);
    String base = (String) parts[0];
    int pos = ((Integer) parts[1]).intValue();
    if (!includeHidden && isHidden(base)) return null;
    Vector v = values.get(keyOf(base));
    if (v == null) return null;
    if (pos > 0)
    {
      Vector one = new Vector();
      if (pos <= v.size()) one.add(v.elementAt(pos - 1));
      return one;
    }
    return v;
  }

  /** Names of the attributes matching a wildcard pattern (null = all). */
  public Vector getAttrNames(String pattern, boolean includeHidden)
  {
    if (pattern == null) pattern = "*";
    Vector result = new Vector();
    for (String attr : names.values())
    {
      if (!includeHidden && isHidden(attr)) continue;
      if (FilePaths.wildcardMatch(attr, pattern)) result.add(attr);
    }
    return result;
  }

  /** Name of the attribute at a 0-based position. */
  public String getName(int position)
  {
    int i = 0;
    for (String attr : names.values())
    {
      if (i++ == position) return attr;
    }
    return null;
  }

  public String getAttrDescription(String key)
  {
    return descriptions.get(keyOf(key));
  }

  public HashMap getAttrMap()
  {
    HashMap result = new HashMap();
    for (Map.Entry<String, String> e : names.entrySet())
    {
      Vector v = values.get(e.getKey());
      result.put(e.getValue(), (v == null || v.size() == 0) ? null : v.elementAt(0));
    }
    return result;
  }

  // ---------------------------------------------------------------- write

  private Vector valuesFor(String name, boolean create)
  {
    String key = keyOf(name);
    Vector v = values.get(key);
    if (v == null && create)
    {
      v = new Vector();
      values.put(key, v);
      names.put(key, name);
    }
    return v;
  }

  /** Sets the value of the attribute ("attr#n" sets the n-th value, "attr#" appends). */
  public void putAttr(String name, String value)
  {
    Object[] parts = splitIndex(name);
    String base = (String) parts[0];
    int pos = ((Integer) parts[1]).intValue();
    Vector v = valuesFor(base, true);
    if (pos == 0)
    {
      v.clear();
      v.add(value == null ? "" : value);
    }
    else if (pos < 0)
    {
      v.add(value == null ? "" : value);
    }
    else
    {
      while (v.size() < pos) v.add("");
      v.set(pos - 1, value == null ? "" : value);
    }
  }

  public void setAttr(String key, String value) throws ProcessingException
  {
    putAttr(key, value);
  }

  public boolean trySetAttr(String key, String value)
  {
    putAttr(key, value);
    return true;
  }

  /** Adds one more value to the attribute. */
  public void appendAttr(String key, String value) throws ProcessingException
  {
    valuesFor((String) splitIndex(key)[0], true).add(value == null ? "" : value);
  }

  /** Sets the attribute only if it does not hold a value yet. */
  public void declareAttr(String name, String value)
  {
    Vector v = valuesFor(name, false);
    if (v == null || v.size() == 0) putAttr(name, value);
  }

  public void describeAttr(String key, String value)
  {
    descriptions.put(keyOf(key), value);
  }

  /** Replaces all values of the attribute; null or empty removes it. */
  public void setAttrValues(String name, Vector value)
  {
    if (value == null)
    {
      removeName(name);
      return;
    }
    Vector v = valuesFor(name, true);
    v.clear();
    v.addAll(value);
  }

  private void removeName(String name)
  {
    String key = keyOf(name);
    values.remove(key);
    names.remove(key);
  }

  /** Removes the attribute; a wildcard pattern removes every matching attribute. */
  public void removeAttr(String attrName) throws ProcessingException
  {
    if (attrName == null) attrName = "*";
    if (attrName.indexOf('*') >= 0 || attrName.indexOf('?') >= 0)
    {
      Vector matching = getAttrNames(attrName, true);
      for (int i = 0; i < matching.size(); i++) removeName((String) matching.elementAt(i));
      return;
    }
    removeName((String) splitIndex(attrName)[0]);
  }

  /** Removes all attributes. */
  public void clear()
  {
    values.clear();
    names.clear();
    descriptions.clear();
  }

  /** Copies the attributes of another item into this one (values are copied, not shared). */
  public void copyFrom(EventPayload source)
  {
    copyFrom(source, true);
  }

  public void copyFrom(EventPayload source, boolean overwrite)
  {
    if (source == null || source == this) return;
    for (Map.Entry<String, String> e : source.names.entrySet())
    {
      if (!overwrite && values.containsKey(e.getKey())) continue;
      Vector v = source.values.get(e.getKey());
      Vector target = valuesFor(e.getValue(), true);
      target.clear();
      if (v != null) target.addAll(v);
    }
    descriptions.putAll(source.descriptions);
    namespaces.putAll(source.namespaces);
  }

  // ---------------------------------------------------------------- namespaces

  public Hashtable getNamespaces()
  {
    return namespaces;
  }

  public void setNamespace(String prefix, String uri)
  {
    namespaces.put(prefix, uri);
  }

  public String getNamespaceUri(String prefix)
  {
    return (String) namespaces.get(prefix);
  }

  // ---------------------------------------------------------------- collections

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }

  public HashMap getMap()
  {
    return map;
  }

  public void setMap(HashMap value)
  {
    map = value;
  }

  public Vector getList()
  {
    return list;
  }

  public void setList(Vector value)
  {
    list = value;
  }

  public ArrayList getChildren()
  {
    return children;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(name == null ? "item" : name).append('{');
    for (Iterator<Map.Entry<String, String>> it = names.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry<String, String> e = it.next();
      sb.append(e.getValue()).append('=').append(values.get(e.getKey()));
      if (it.hasNext()) sb.append(", ");
    }
    return sb.append('}').toString();
  }
}

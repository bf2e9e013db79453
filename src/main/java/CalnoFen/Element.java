package CalnoFen;

import java.util.Vector;

/**
 * One element of a parsed script. Keyword elements (rsb:/api:/arc: prefix) carry the
 * {@link StatementVisitor} that runs them in {@link #handler}; other elements (for example
 * the &lt;attr&gt; and &lt;input&gt; children of api:info) are plain data.
 */
public class Element
{
  /** The script an element comes from. */
  public static class Script
  {
    /** Path of the script file, or the resource name. */
    public String path;
    /** Folder of the script, used to resolve relative file names. */
    public String directory;
    /** Namespace used to resolve the file names of included files. */
    public String namespace;

    public Script(String path, String directory)
    {
      this.path = path;
      this.directory = directory;
    }
  }

  private final String name;
  private final String prefix;
  private final String localName;
  private final String namespaceUri;
  private Element parent;
  private final Vector children = new Vector();
  private final StringBuilder text = new StringBuilder();

  /** The attributes, as {@link XmlAttribute}s, in document order. */
  public final Vector attributes = new Vector();
  /** The statement that runs this element (null for data elements). */
  public StatementVisitor handler;
  /** Line of the element's start tag in the script. */
  public int lineNumber;
  /** The script this element belongs to. */
  public Script script;

  public Element(String name, String namespaceUri, Element parent, Script script, int lineNumber)
  {
    this.name = name;
    int colon = name.indexOf(':');
    this.prefix = colon > 0 ? name.substring(0, colon) : "";
    this.localName = colon > 0 ? name.substring(colon + 1) : name;
    this.namespaceUri = namespaceUri == null ? "" : namespaceUri;
    this.parent = parent;
    this.script = script;
    this.lineNumber = lineNumber;
  }

  /** Qualified name, e.g. "api:set". */
  public String getName()
  {
    return name;
  }

  public String getPrefix()
  {
    return prefix;
  }

  public String getLocalName()
  {
    return localName;
  }

  /** The keyword: the local name of a prefixed element, in lower case. */
  public String getKeyword()
  {
    return localName.toLowerCase();
  }

  public String getNamespaceUri()
  {
    return namespaceUri;
  }

  public Element getParent()
  {
    return parent;
  }

  public Vector getChildren()
  {
    return children;
  }

  public void attachChild(Element child)
  {
    if (!children.contains(child))
    {
      children.add(child);
    }
    child.parent = this;
  }

  public void removeChild(Element child)
  {
    children.remove(child);
  }

  /** The text content of the element (character data directly inside it). */
  public String getText()
  {
    return text.toString();
  }

  void appendText(String value)
  {
    text.append(value);
  }

  /** Value of an attribute given by its qualified or local name, or null. */
  public String getAttribute(String qualifiedName)
  {
    for (int i = 0; i < attributes.size(); i++)
    {
      XmlAttribute attr = (XmlAttribute) attributes.elementAt(i);
      if (attr.matchesName(qualifiedName))
      {
        return attr.getValue();
      }
    }
    return null;
  }

  /** Child elements with the given qualified name. */
  public Vector getChildren(String qualifiedName)
  {
    Vector result = new Vector();
    for (int i = 0; i < children.size(); i++)
    {
      Element child = (Element) children.elementAt(i);
      if (child.name.equals(qualifiedName))
      {
        result.add(child);
      }
    }
    return result;
  }

  @Override
  public String toString()
  {
    return "<" + name + "> line " + lineNumber;
  }
}

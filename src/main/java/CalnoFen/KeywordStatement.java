package CalnoFen;

import java.util.Enumeration;

/**
 * Base of the script keywords that run as one statement: the constructor reads the attributes the keyword
 * takes (the first one named is required; a keyword that names none takes no attributes), and visit() runs
 * the keyword between ctx.enter and ctx.exit, handing its errors to the context.
 */
public abstract class KeywordStatement implements StatementVisitor
{
  private String name = null;
  protected final Element element;
  private final String[] attrNames;
  private final AttributeRef[] attrs;

  protected KeywordStatement(NameSet keywords, Element element, String... attrNames) throws ConditionException
  {
    this.element = element;
    this.name = keywords.resolve(element);
    this.attrNames = attrNames;
    this.attrs = new AttributeRef[attrNames.length];
    if (attrNames.length == 0 && element.attributes.size() != 0)
    {
      throw new ConditionException(getName(), getName() + " should not have any attributes.", element);
    }
    Enumeration en = element.attributes.elements();
    while (en.hasMoreElements())
    {
      XmlAttribute a = (XmlAttribute) en.nextElement();
      int i = attrNames.length - 1;
      while (i >= 0 && !attrNames[i].equalsIgnoreCase(a.getName()))
      {
        i--;
      }
      if (i < 0)
      {
        throw new ConditionException(getName(), "Unknown attribute " + a.getName() + ".", element);
      }
      attrs[i] = new AttributeRef(a.getValue(), element);
    }
    if (attrNames.length > 0 && attrs[0] == null)
    {
      throw new ConditionException(getName(), "Attribute '" + attrNames[0] + "' must be specified for " + getName() + ".", element);
    }
  }

  public String getName()
  {
    return name;
  }

  /** The named attribute of the keyword, null when the script does not give it. */
  protected AttributeRef attr(String attrName)
  {
    for (int i = 0; i < attrNames.length; i++)
    {
      if (attrNames[i].equals(attrName))
      {
        return attrs[i];
      }
    }
    return null;
  }

  /** What the keyword does when it runs. */
  protected abstract void run(Context ctx) throws ProcessingException;

  /** Runs the child keywords in order. */
  protected void runChildren(Context ctx) throws ProcessingException
  {
    for (Enumeration e = element.getChildren().elements(); e.hasMoreElements(); )
    {
      StatementVisitor visitor = ((Element) e.nextElement()).handler;
      if (visitor != null)
      {
        visitor.visit(ctx);
      }
    }
  }

  @Override
  public void visit(Context ctx) throws ProcessingException
  {
    ctx.setLocation(element.lineNumber);
    ctx.enter(this);
    try
    {
      run(ctx);
    }
    catch (ProcessingException e)
    {
      ctx.handleError(this, e);
      throw e;
    }
    finally
    {
      ctx.exit(this);
    }
  }
}

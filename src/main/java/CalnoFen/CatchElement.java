package CalnoFen;

import java.util.Enumeration;

/**
 * api:catch: inside api:try, handles the errors whose code matches its code attribute
 * (a wildcard pattern, "*" when not given); its children run with the error in _code and _desc.
 */
public class CatchElement implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("catch", "rsb:catch", "api:catch", "arc:catch");

  private String name = null;
  private final Element element;
  private AttributeRef codeExpr;

  public CatchElement(Element element) throws ConditionException
  {
    this.element = element;
    this.name = KEYWORDS.resolve(element);
    Enumeration en = element.attributes.elements();
    while (en.hasMoreElements())
    {
      XmlAttribute a = (XmlAttribute) en.nextElement();
      if (a.getName().equalsIgnoreCase("code"))
      {
        codeExpr = new AttributeRef(a.getValue(), element);
      }
      else
      {
        throw new ConditionException(getName(), "Unknown attribute " + a.getName() + ".", element);
      }
    }
    ElementFactory.createElement(element.getParent());
    if (element.getParent() == null || !(element.getParent().handler instanceof TryElement))
    {
      throw new ConditionException(getName(), getName() + " is only allowed within a try.", element);
    }
  }

  public String getName()
  {
    return name;
  }

  /** True if this catch handles the error. */
  public boolean handles(ProcessingException e, Context ctx) throws ProcessingException
  {
    String pattern = codeExpr == null ? "*" : codeExpr.evaluate(ctx);
    return FilePaths.wildcardMatch(e.getCode() == null ? "" : e.getCode(), pattern);
  }

  @Override
  public void visit(Context ctx) throws ProcessingException
  {
    ctx.setLocation(element.lineNumber);
    ctx.enter(this);
    try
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
    finally
    {
      ctx.exit(this);
    }
  }
}

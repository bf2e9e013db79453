package CalnoFen;

import java.util.Enumeration;

/**
 * api:log msg="..." [level="info|warning|error|debug"]: writes a message to the log of the script engine.
 */
public class KeywordElement34 implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("log", "rsb:log", "api:log", "arc:log");

  private String name = null;
  private final Element element;
  private AttributeRef msgExpr;
  private AttributeRef levelExpr;

  public KeywordElement34(Element element) throws ConditionException
  {
    this.element = element;
    this.name = KEYWORDS.resolve(element);
    Enumeration en = element.attributes.elements();
    while (en.hasMoreElements())
    {
      XmlAttribute a = (XmlAttribute) en.nextElement();
      String k = a.getName();
      if (k.equalsIgnoreCase("msg"))
      {
        msgExpr = new AttributeRef(a.getValue(), element);
      }
      else if (k.equalsIgnoreCase("level"))
      {
        levelExpr = new AttributeRef(a.getValue(), element);
      }
      else
      {
        throw new ConditionException(getName(), "Unknown attribute " + k + ".", element);
      }
    }
    if (msgExpr == null)
    {
      throw new ConditionException(getName(), "Attribute 'msg' must be specified for " + getName() + ".", element);
    }
  }

  public String getName()
  {
    return name;
  }

  @Override
  public void visit(Context ctx) throws ProcessingException
  {
    ctx.setLocation(element.lineNumber);
    ctx.enter(this);
    try
    {
      ctx.logMessage(levelExpr != null ? levelExpr.evaluate(ctx) : "info", msgExpr.evaluate(ctx));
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

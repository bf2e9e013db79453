package CalnoFen;

import java.util.Enumeration;

/**
 * api:throw code="..." [desc="..."]: raises an error with that code and description (api:catch code="..." can handle it).
 */
public class KeywordElement14 implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("throw", "rsb:throw", "api:throw", "arc:throw");

  private String name = null;
  private final Element element;
  private AttributeRef codeExpr;
  private AttributeRef descExpr;

  public KeywordElement14(Element element) throws ConditionException
  {
    this.element = element;
    this.name = KEYWORDS.resolve(element);
    Enumeration en = element.attributes.elements();
    while (en.hasMoreElements())
    {
      XmlAttribute a = (XmlAttribute) en.nextElement();
      String k = a.getName();
      if (k.equalsIgnoreCase("code"))
      {
        codeExpr = new AttributeRef(a.getValue(), element);
      }
      else if (k.equalsIgnoreCase("desc"))
      {
        descExpr = new AttributeRef(a.getValue(), element);
      }
      else
      {
        throw new ConditionException(getName(), "Unknown attribute " + k + ".", element);
      }
    }
    if (codeExpr == null)
    {
      throw new ConditionException(getName(), "Attribute 'code' must be specified for " + getName() + ".", element);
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
      String code = codeExpr.evaluate(ctx);
      String text = descExpr != null ? descExpr.evaluate(ctx) : code;
      throw new RequestException(code, text);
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

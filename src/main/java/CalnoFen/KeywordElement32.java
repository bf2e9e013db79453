package CalnoFen;

import java.util.Enumeration;

/**
 * api:redirect url="...": tells the host to send the caller elsewhere: the URL goes into the context attribute "redirect".
 */
public class KeywordElement32 implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("redirect", "rsb:redirect", "api:redirect", "arc:redirect");

  private String name = null;
  private final Element element;
  private AttributeRef urlExpr;

  public KeywordElement32(Element element) throws ConditionException
  {
    this.element = element;
    this.name = KEYWORDS.resolve(element);
    Enumeration en = element.attributes.elements();
    while (en.hasMoreElements())
    {
      XmlAttribute a = (XmlAttribute) en.nextElement();
      String k = a.getName();
      if (k.equalsIgnoreCase("url"))
      {
        urlExpr = new AttributeRef(a.getValue(), element);
      }
      else
      {
        throw new ConditionException(getName(), "Unknown attribute " + k + ".", element);
      }
    }
    if (urlExpr == null)
    {
      throw new ConditionException(getName(), "Attribute 'url' must be specified for " + getName() + ".", element);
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
      ctx.setAttribute("redirect", urlExpr.evaluate(ctx));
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

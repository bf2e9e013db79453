package CalnoFen;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

/**
 * api:select value="...": runs the first api:case child whose value matches, or else the
 * api:default child.
 */
public class SelectElement implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("select", "rsb:select", "api:select", "arc:select");
  /** The names of this keyword: the only parents api:case and api:default may have. */
  static final List ALLOWED_PARENTS = Arrays.asList(new String[] { "select", "rsb:select", "api:select", "arc:select" });

  private String name = null;
  private final Element element;
  private AttributeRef valueExpr;

  public SelectElement(Element element) throws ConditionException
  {
    this.element = element;
    this.name = KEYWORDS.resolve(element);
    Enumeration en = element.attributes.elements();
    while (en.hasMoreElements())
    {
      XmlAttribute a = (XmlAttribute) en.nextElement();
      if (a.getName().equalsIgnoreCase("value"))
      {
        valueExpr = new AttributeRef(a.getValue(), element);
      }
      else
      {
        throw new ConditionException(getName(), "Unknown attribute " + a.getName() + ".", element);
      }
    }
    if (valueExpr == null)
    {
      throw new ConditionException(getName(), "Attribute value must be specified.", element);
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
      String value = valueExpr.evaluate(ctx);
      StatementVisitor fallback = null;
      for (Enumeration e = element.getChildren().elements(); e.hasMoreElements(); )
      {
        StatementVisitor visitor = ((Element) e.nextElement()).handler;
        if (visitor instanceof AttributeSelector)
        {
          if (((AttributeSelector) visitor).matches(value, ctx))
          {
            visitor.visit(ctx);
            return;
          }
        }
        else if (visitor instanceof DefaultElement && fallback == null)
        {
          fallback = visitor;
        }
      }
      if (fallback != null)
      {
        fallback.visit(ctx);
      }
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

package CalnoFen;

import java.util.Enumeration;

/**
 * api:validate attr="x" [desc="message"] [item="name"]: raises an error (code rsb:validate) when the attribute does not exist or is empty.
 */
public class KeywordElement25 implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("validate", "rsb:validate", "api:validate", "arc:validate");

  private String name = null;
  private final Element element;
  private AttributeRef attrExpr;
  private AttributeRef descExpr;
  private AttributeRef itemExpr;

  public KeywordElement25(Element element) throws ConditionException
  {
    this.element = element;
    this.name = KEYWORDS.resolve(element);
    Enumeration en = element.attributes.elements();
    while (en.hasMoreElements())
    {
      XmlAttribute a = (XmlAttribute) en.nextElement();
      String k = a.getName();
      if (k.equalsIgnoreCase("attr"))
      {
        attrExpr = new AttributeRef(a.getValue(), element);
      }
      else if (k.equalsIgnoreCase("desc"))
      {
        descExpr = new AttributeRef(a.getValue(), element);
      }
      else if (k.equalsIgnoreCase("item"))
      {
        itemExpr = new AttributeRef(a.getValue(), element);
      }
      else
      {
        throw new ConditionException(getName(), "Unknown attribute " + k + ".", element);
      }
    }
    if (attrExpr == null)
    {
      throw new ConditionException(getName(), "Attribute 'attr' must be specified for " + getName() + ".", element);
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
      String attrName = attrExpr.evaluate(ctx);
      EventPayload target = itemExpr != null ? ctx.getItem(itemExpr.evaluate(ctx)) : ctx.getCurrentItem();
      String value = target == null ? null : target.getAttrValue(attrName, true);
      if (value == null || value.length() == 0)
      {
        String text = descExpr != null ? descExpr.evaluate(ctx) : "The attribute " + attrName + " is required.";
        throw new ConditionException("rsb:validate", text, element);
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

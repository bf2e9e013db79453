package CalnoFen;

import java.util.Enumeration;

/**
 * api:unset attr="x" [item="name"]: removes an attribute (a pattern with * removes all matching ones) from the current or the named item.
 */
public class KeywordElement12 implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("unset", "rsb:unset", "api:unset", "arc:unset");

  private String name = null;
  private final Element element;
  private AttributeRef attrExpr;
  private AttributeRef itemExpr;

  public KeywordElement12(Element element) throws ConditionException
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
      EventPayload target = ctx.getCurrentItem();
      int dot = attrName.indexOf('.');
      String itemName = itemExpr != null ? itemExpr.evaluate(ctx) : (dot > 0 ? attrName.substring(0, dot) : null);
      if (itemExpr == null && dot > 0)
      {
        attrName = attrName.substring(dot + 1);
      }
      if (itemName != null)
      {
        target = ctx.getItem(itemName);
        if (target == null)
        {
          throw new ConditionException(getName(), "The item " + itemName + " does not exist.", element);
        }
      }
      target.removeAttr(attrName);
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

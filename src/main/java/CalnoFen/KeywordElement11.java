package CalnoFen;

import java.util.Enumeration;

/**
 * api:map to="item" [from="item"] [map="dst=src, ..."]: copies attributes from one item (the current one by default) to another (created if needed); without map all attributes are copied, with map only the listed ones, under their new names.
 */
public class KeywordElement11 implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("map", "rsb:map", "api:map", "arc:map");

  private String name = null;
  private final Element element;
  private AttributeRef fromExpr;
  private AttributeRef toExpr;
  private AttributeRef mapExpr;

  public KeywordElement11(Element element) throws ConditionException
  {
    this.element = element;
    this.name = KEYWORDS.resolve(element);
    Enumeration en = element.attributes.elements();
    while (en.hasMoreElements())
    {
      XmlAttribute a = (XmlAttribute) en.nextElement();
      String k = a.getName();
      if (k.equalsIgnoreCase("from"))
      {
        fromExpr = new AttributeRef(a.getValue(), element);
      }
      else if (k.equalsIgnoreCase("to"))
      {
        toExpr = new AttributeRef(a.getValue(), element);
      }
      else if (k.equalsIgnoreCase("map"))
      {
        mapExpr = new AttributeRef(a.getValue(), element);
      }
      else
      {
        throw new ConditionException(getName(), "Unknown attribute " + k + ".", element);
      }
    }
    if (toExpr == null)
    {
      throw new ConditionException(getName(), "Attribute 'to' must be specified for " + getName() + ".", element);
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
      EventPayload source = fromExpr != null ? ctx.getItem(fromExpr.evaluate(ctx)) : ctx.getCurrentItem();
      if (source == null)
      {
        throw new ConditionException(getName(), "The item " + fromExpr.evaluate(ctx) + " does not exist.", element);
      }
      String toName = toExpr.evaluate(ctx);
      EventPayload target = ctx.getItem(toName);
      if (target == null)
      {
        target = ctx.createItem(toName);
      }
      if (mapExpr == null)
      {
        target.copyFrom(source, true);
        return;
      }
      String[] pairs = StringUtils.split(mapExpr.evaluate(ctx), ",");
      for (int i = 0; i < pairs.length; i++)
      {
        int eq = pairs[i].indexOf('=');
        if (eq <= 0)
        {
          throw new ConditionException(getName(), "Invalid mapping \"" + pairs[i].trim() + "\": use target=source.", element);
        }
        String dst = pairs[i].substring(0, eq).trim();
        java.util.Vector values = source.getAttrValues(pairs[i].substring(eq + 1).trim(), true);
        if (values != null)
        {
          target.setAttrValues(dst, new java.util.Vector(values));
        }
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

package CalnoFen;

/**
 * api:map to="item" [from="item"] [map="dst=src, ..."]: copies attributes from one item (the current one by default) to another (created if needed); without map all attributes are copied, with map only the listed ones, under their new names.
 */
public class MapElement extends KeywordStatement
{
  static final NameSet KEYWORDS = new NameSet("map", "rsb:map", "api:map", "arc:map");

  public MapElement(Element element) throws ConditionException
  {
    super(KEYWORDS, element, "to", "from", "map");
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    EventPayload source = attr("from") != null ? ctx.getItem(attr("from").evaluate(ctx)) : ctx.getCurrentItem();
    if (source == null)
    {
      throw new ConditionException(getName(), "The item " + attr("from").evaluate(ctx) + " does not exist.", element);
    }
    String toName = attr("to").evaluate(ctx);
    EventPayload target = ctx.getItem(toName);
    if (target == null)
    {
      target = ctx.createItem(toName);
    }
    if (attr("map") == null)
    {
      target.copyFrom(source, true);
      return;
    }
    String[] pairs = StringUtils.split(attr("map").evaluate(ctx), ",");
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
}

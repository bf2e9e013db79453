package CalnoFen;

/**
 * api:unset attr="x" [item="name"]: removes an attribute (a pattern with * removes all matching ones) from the current or the named item.
 */
public class UnsetElement extends KeywordStatement
{
  static final NameSet KEYWORDS = new NameSet("unset", "rsb:unset", "api:unset", "arc:unset");

  public UnsetElement(Element element) throws ConditionException
  {
    super(KEYWORDS, element, "attr", "item");
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    String attrName = attr("attr").evaluate(ctx);
    EventPayload target = ctx.getCurrentItem();
    int dot = attrName.indexOf('.');
    String itemName = attr("item") != null ? attr("item").evaluate(ctx) : (dot > 0 ? attrName.substring(0, dot) : null);
    if (attr("item") == null && dot > 0)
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
}

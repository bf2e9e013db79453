package CalnoFen;

/**
 * api:validate attr="x" [desc="message"] [item="name"]: raises an error (code rsb:validate) when the attribute does not exist or is empty.
 */
public class ValidateElement extends KeywordStatement
{
  static final NameSet KEYWORDS = new NameSet("validate", "rsb:validate", "api:validate", "arc:validate");

  public ValidateElement(Element element) throws ConditionException
  {
    super(KEYWORDS, element, "attr", "desc", "item");
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    String attrName = attr("attr").evaluate(ctx);
    EventPayload target = attr("item") != null ? ctx.getItem(attr("item").evaluate(ctx)) : ctx.getCurrentItem();
    String value = target == null ? null : target.getAttrValue(attrName, true);
    if (value == null || value.length() == 0)
    {
      String text = attr("desc") != null ? attr("desc").evaluate(ctx) : "The attribute " + attrName + " is required.";
      throw new ConditionException("rsb:validate", text, element);
    }
  }
}

package CalnoFen;

/**
 * api:notequals attr="x" value="v": its children run when the attribute differs from the value (case="ignore" compares without case).
 */
class NotEqualsCondition extends CheckCondition
{
  static final NameSet KEYWORDS = new NameSet("notequals", "rsb:notequals", "api:notequals", "arc:notequals");

  public NotEqualsCondition(Element e) throws ConditionException
  {
    super(e, KEYWORDS, "notequals", true);
  }
}

package CalnoFen;

/**
 * api:null attr="x": its children run when the attribute does not exist.
 */
class NullCondition extends CheckCondition
{
  static final NameSet KEYWORDS = new NameSet("null", "rsb:null", "api:null", "arc:null");

  public NullCondition(Element e) throws ConditionException
  {
    super(e, KEYWORDS, "null", false);
  }
}

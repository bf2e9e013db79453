package CalnoFen;

/**
 * api:null attr="x": its children run when the attribute does not exist.
 */
class KeywordElement23 extends KeywordElement06
{
  static final NameSet KEYWORDS = new NameSet("null", "rsb:null", "api:null", "arc:null");

  public KeywordElement23(Element e) throws ConditionException
  {
    super(e, KEYWORDS, "null", false);
  }
}

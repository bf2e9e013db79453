package CalnoFen;

/**
 * api:last: inside api:enum, its children run once after the last enumerated value.
 */
public class LastElement extends KeywordStatement
{
  static final NameSet KEYWORDS = new NameSet("last", "rsb:last", "api:last", "arc:last");

  public LastElement(Element element) throws ConditionException
  {
    super(KEYWORDS, element);
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    runChildren(ctx);
  }
}

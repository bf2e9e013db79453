package CalnoFen;

/**
 * api:break: ends the enclosing api:enum or api:call.
 */
public class BreakElement extends KeywordStatement
{
  static final NameSet KEYWORDS = new NameSet("break", "rsb:break", "api:break", "arc:break");

  public BreakElement(Element element) throws ConditionException
  {
    super(KEYWORDS, element);
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    throw new CancelRequest(element);
  }
}

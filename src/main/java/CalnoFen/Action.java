package CalnoFen;

/**
 * api:else: inside api:if (or api:equals, api:exists, ...), its children run when the condition is false.
 */
public class Action extends KeywordStatement
{
  static final NameSet KEYWORDS = new NameSet("else", "rsb:else", "api:else", "arc:else");

  public Action(Element element) throws ConditionException
  {
    super(KEYWORDS, element);
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    runChildren(ctx);
  }
}

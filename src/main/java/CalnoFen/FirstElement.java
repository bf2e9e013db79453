package CalnoFen;

/**
 * api:first: inside api:enum, its children run once before the first enumerated value.
 */
public class FirstElement extends KeywordStatement
{
  static final NameSet FIRST_NODE = new NameSet("first", "rsb:first", "api:first", "arc:first");

  public FirstElement(Element element) throws ConditionException
  {
    super(FIRST_NODE, element);
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    runChildren(ctx);
  }
}

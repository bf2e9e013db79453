package CalnoFen;

/**
 * api:break: ends the enclosing api:enum or api:call.
 */
public class KeywordElement29 implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("break", "rsb:break", "api:break", "arc:break");

  private String name = null;
  private final Element element;

  public KeywordElement29(Element element) throws ConditionException
  {
    this.element = element;
    this.name = KEYWORDS.resolve(element);
    if (element.attributes.size() != 0)
    {
      throw new ConditionException(getName(), getName() + " should not have any attributes.", element);
    }
  }

  public String getName()
  {
    return name;
  }

  @Override
  public void visit(Context ctx) throws ProcessingException
  {
    ctx.setLocation(element.lineNumber);
    ctx.enter(this);
    try
    {
      throw new CancelRequest(element);
    }
    finally
    {
      ctx.exit(this);
    }
  }
}

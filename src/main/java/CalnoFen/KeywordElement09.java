package CalnoFen;

import java.util.Enumeration;

/**
 * api:last: inside api:enum, its children run once after the last enumerated value.
 */
public class KeywordElement09 implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("last", "rsb:last", "api:last", "arc:last");

  private String name = null;
  private final Element element;

  public KeywordElement09(Element element) throws ConditionException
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
      for (Enumeration e = element.getChildren().elements(); e.hasMoreElements(); )
      {
        StatementVisitor visitor = ((Element) e.nextElement()).handler;
        if (visitor != null)
        {
          visitor.visit(ctx);
        }
      }
    }
    catch (ProcessingException e)
    {
      ctx.handleError(this, e);
      throw e;
    }
    finally
    {
      ctx.exit(this);
    }
  }
}

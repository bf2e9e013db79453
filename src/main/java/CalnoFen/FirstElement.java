package CalnoFen;

import java.util.Enumeration;

/**
 * api:first: inside api:enum, its children run once before the first enumerated value.
 */
public class FirstElement implements StatementVisitor
{
  static final NameSet FIRST_NODE = new NameSet("first", "rsb:first", "api:first", "arc:first");

  private String name = null;
  private final Element element;

  public FirstElement(Element element) throws ConditionException
  {
    this.element = element;
    this.name = FIRST_NODE.resolve(element);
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

package CalnoFen;

import java.util.Enumeration;

/**
 * api:default: inside api:select, its children run when no api:case matched.
 */
public class KeywordElement10 implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("default", "rsb:default", "api:default", "arc:default");

  private String name = null;
  private final Element element;

  public KeywordElement10(Element element) throws ConditionException
  {
    this.element = element;
    this.name = KEYWORDS.resolve(element);
    if (element.attributes.size() != 0)
    {
      throw new ConditionException(getName(), getName() + " should not have any attributes.", element);
    }
    ElementFactory.createElement(element.getParent());
    if (element.getParent() == null || !KeywordElement16.ALLOWED_PARENTS.contains(element.getParent().getName()))
    {
      throw new ConditionException(getName(), getName() + " cannot be within "
          + (element.getParent() == null ? "the script root" : element.getParent().getName()) + ".", element);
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
    finally
    {
      ctx.exit(this);
    }
  }
}

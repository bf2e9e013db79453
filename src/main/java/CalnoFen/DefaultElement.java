package CalnoFen;

/**
 * api:default: inside api:select, its children run when no api:case matched.
 */
public class DefaultElement extends KeywordStatement
{
  static final NameSet KEYWORDS = new NameSet("default", "rsb:default", "api:default", "arc:default");

  public DefaultElement(Element element) throws ConditionException
  {
    super(KEYWORDS, element);
    ElementFactory.createElement(element.getParent());
    if (element.getParent() == null || !SelectElement.ALLOWED_PARENTS.contains(element.getParent().getName()))
    {
      throw new ConditionException(getName(), getName() + " cannot be within "
          + (element.getParent() == null ? "the script root" : element.getParent().getName()) + ".", element);
    }
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    runChildren(ctx);
  }
}

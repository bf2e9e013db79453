/*
 * Stands for a continue statement in an element tree. Construction resolves the element's name
 * against the accepted continue tags and rejects any attributes. Visiting always throws
 * ContinueMisuseException.
 */
package CalnoFen;

public class ContinueElement implements StatementVisitor
{

  static final NameSet continueType = new NameSet("continue", "rsb:continue", "api:continue", "arc:continue");
  private String name = null;
  private Element element;

  public ContinueElement(Element element) throws ConditionException
  {
    this.element = element;
    name = continueType.resolve(element);
    if (element.attributes != null && element.attributes.size() != 0)
      throw new ConditionException(getName(), getName() + " should not have any attributes.", this.element);
  }

  @Override
  public void visit(Context context) throws ProcessingException
  {
    context.setLocation(element.lineNumber);
    context.enter(this);
    try
    {
      throw new ContinueMisuseException(element);
    }
    finally
    {
      // exit runs in finally so each enter on the context is matched, even though the try block
      // always throws.
      context.exit(this);
    }
  }

  public String getName()
  {
    return name;
  }
}

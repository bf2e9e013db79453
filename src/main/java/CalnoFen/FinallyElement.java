package CalnoFen;

import java.util.Enumeration;

/**
 *  This object wraps a &lt;finally&gt; element.
 */
public class FinallyElement implements StatementVisitor
{
  static final NameSet TAG = new NameSet("finally", "rsb:finally", "api:finally", "arc:finally");
  
  private String displayName = null;
  private Element element;

  /*
   *  Public constructor.
   *
   *  @param   element   The Element from which to create this finally wrapper.
   *  @throws  ConditionException
   *  @see     ConditionException
   */
  public FinallyElement(Element element) throws ConditionException
  {
    this.element = element;

    this.displayName = TAG.resolve(this.element);
    
    ElementFactory.createElement(this.element.getParent());

    if (!CallElement.KEYWORDS.matchesAlias(this.element.getParent().getLocalName()) &&
        !TryElement.KEYWORDS.matchesAlias(this.element.getParent().getLocalName()) &&
        !CatchElement.KEYWORDS.matchesAlias(this.element.getParent().getLocalName()) &&
        !ScriptElement.KEYWORDS.matchesAlias(this.element.getParent().getLocalName()))
    {
      throw new ConditionException(this.getTagName(), this.getTagName()+" is not allowed as a child " +
          "of "+this.element.getParent().getName()+".", this.element);
    }
  }

  /*
   *  Overrides {@link StatementVisitor#visit}.
   *
   *  @param   context  Current serialization context.
   *  @throws  ProcessingException
   *  @see     ProcessingException
   */
  @Override
  public void visit(Context context) throws ProcessingException
  {
    /* Store this line number in the context */
    context.setLocation(this.element.lineNumber);

    /* Push me on the stack */
    context.enter(this);

    try
    {
      for (Enumeration e = this.element.getChildren().elements(); e.hasMoreElements(); )
      {
        StatementVisitor visitor = (StatementVisitor)(((Element)e.nextElement()).handler);

        if (visitor != null)
        {
          visitor.visit(context);
        }  
      }
    }
    catch (ProcessingException ex)
    {
      context.handleError(this, ex);

      throw ex;
    }
    finally
    {
      /* Pop me off of the stack */
      context.exit(this);
    }
  }

  /*
   *  Returns the name of the statement to be displayed.
   *
   *  @return  String   The name of the statement to be displayed.
   */
  public String getTagName()
  {
    return this.displayName;
  }
}

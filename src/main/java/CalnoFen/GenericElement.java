package CalnoFen;

import java.util.Enumeration;

/**
 * A keyword that an imported library added at run time ({@link SessionConfig#getSessionCache()}
 * maps the keyword to a class implementing {@link ConnectionHandler}). The element's attributes,
 * evaluated, form the current item while the handler runs.
 */
public class GenericElement implements StatementVisitor
{
  private final Element element;
  private final Class handlerClass;

  public GenericElement(Element element) throws ConditionException
  {
    this.element = element;
    Object registered = SessionConfig.getSessionCache().get(element.getKeyword());
    if (!(registered instanceof Class) || !ConnectionHandler.class.isAssignableFrom((Class) registered))
    {
      throw new ConditionException(element.getName(), "The keyword " + element.getName() + " has no handler.", element);
    }
    this.handlerClass = (Class) registered;
  }

  @Override
  public void visit(Context ctx) throws ProcessingException
  {
    ctx.setLocation(element.lineNumber);
    ctx.enter(this);
    EventPayload args = new EventPayload(element.getKeyword());
    for (Enumeration e = element.attributes.elements(); e.hasMoreElements(); )
    {
      XmlAttribute a = (XmlAttribute) e.nextElement();
      args.putAttr(a.getName(), new AttributeRef(a.getValue(), element).evaluate(ctx));
    }
    ctx.setCurrentItem(args);
    try
    {
      ConnectionHandler handler = (ConnectionHandler) handlerClass.getDeclaredConstructor().newInstance();
      handler.handle(ctx);
    }
    catch (ProcessingException e)
    {
      ctx.handleError(this, e);
      throw e;
    }
    catch (ReflectiveOperationException e)
    {
      throw new ConditionException(element.getName(), "Unable to create the handler of " + element.getName() + ": " + e.getMessage(), element);
    }
    finally
    {
      ctx.restoreCurrentItem();
      ctx.exit(this);
    }
  }
}

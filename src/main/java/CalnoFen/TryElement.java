package CalnoFen;

import java.util.Enumeration;
import java.util.Vector;

/**
 * api:try: runs its children; when one fails, the first api:catch child whose code matches
 * the error code runs (with the error in the attributes _code and _desc of the current item),
 * else the error goes on. api:finally children run at the end in any case.
 */
public class TryElement extends KeywordStatement
{
  static final NameSet KEYWORDS = new NameSet("try", "rsb:try", "api:try", "arc:try");

  public TryElement(Element element) throws ConditionException
  {
    super(KEYWORDS, element);
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    Vector catches = new Vector();
    Vector finals = new Vector();
    Vector body = new Vector();
    for (Enumeration e = element.getChildren().elements(); e.hasMoreElements(); )
    {
      StatementVisitor visitor = ((Element) e.nextElement()).handler;
      if (visitor instanceof CatchElement) catches.add(visitor);
      else if (visitor instanceof FinallyElement) finals.add(visitor);
      else if (visitor != null) body.add(visitor);
    }
    try
    {
      for (int i = 0; i < body.size(); i++)
      {
        ((StatementVisitor) body.elementAt(i)).visit(ctx);
      }
    }
    catch (ContinueMisuseException | CancelRequest e)
    {
      throw e;
    }
    catch (ProcessingException e)
    {
      CatchElement handler = null;
      for (int i = 0; i < catches.size() && handler == null; i++)
      {
        CatchElement c = (CatchElement) catches.elementAt(i);
        if (c.handles(e, ctx)) handler = c;
      }
      if (handler == null)
      {
        throw e;
      }
      EventPayload item = ctx.getCurrentItem();
      item.putAttr("_code", e.getCode() == null ? "" : e.getCode());
      item.putAttr("_desc", e.getMessage() == null ? "" : e.getMessage());
      handler.visit(ctx);
    }
    finally
    {
      for (int i = 0; i < finals.size(); i++)
      {
        ((StatementVisitor) finals.elementAt(i)).visit(ctx);
      }
    }
  }
}

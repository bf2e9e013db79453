package CalnoFen;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * api:script: the root of a script, and a block that runs only for some methods:
 * &lt;api:script method="GET"&gt; runs when the context attribute "method" is GET
 * (SELECT), &lt;api:script method="POST"&gt; for INSERT, MERGE for UPDATE, DELETE for DELETE;
 * a comma-separated list names several methods. Without method the block always runs.
 * api:finally children run after the others, also when one of them failed.
 * A child api:cache that answered from a fresh cache ends the block; otherwise what the block pushes after it
 * is handed to the cache at the end.
 */
public class ScriptElement implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("script", "rsb:script", "api:script", "arc:script");
  /** The names of this keyword: elements that may hold api:cache. */
  static final List SCRIPT_PARENTS = Arrays.asList(new String[] { "rsb:script", "api:script", "arc:script" });

  private String name = null;
  private final Element element;
  private AttributeRef methodExpr;

  public ScriptElement(Element element) throws ConditionException
  {
    this.element = element;
    this.name = KEYWORDS.resolve(element);
    Enumeration en = element.attributes.elements();
    while (en.hasMoreElements())
    {
      XmlAttribute a = (XmlAttribute) en.nextElement();
      if (a.getName().equalsIgnoreCase("method"))
      {
        methodExpr = new AttributeRef(a.getValue(), element);
      }
      else if (element.getParent() != null)
      {
        throw new ConditionException(getName(), "Unknown attribute " + a.getName() + ".", element);
      }
    }
  }

  public String getName()
  {
    return name;
  }

  /** True if the block runs for the method of the context. */
  public boolean appliesTo(Context ctx) throws ProcessingException
  {
    if (methodExpr == null)
    {
      return true;
    }
    Object method = ctx.getAttribute("method");
    String current = method == null ? "GET" : method.toString();
    String[] methods = methodExpr.evaluate(ctx).split(",");
    for (int i = 0; i < methods.length; i++)
    {
      if (methods[i].trim().equalsIgnoreCase(current))
      {
        return true;
      }
    }
    return false;
  }

  @Override
  public void visit(Context ctx) throws ProcessingException
  {
    if (!appliesTo(ctx))
    {
      return;
    }
    ctx.setLocation(element.lineNumber);
    ctx.enter(this);
    Vector finals = new Vector();
    Vector body = new Vector();
    for (Enumeration e = element.getChildren().elements(); e.hasMoreElements(); )
    {
      StatementVisitor visitor = ((Element) e.nextElement()).handler;
      if (visitor instanceof FinallyElement) finals.add(visitor);
      else if (visitor != null) body.add(visitor);
    }
    FeedCache cache = null;
    CacheWriter collector = null;
    ProcessingException error = null;
    try
    {
      for (int i = 0; i < body.size(); i++)
      {
        StatementVisitor visitor = (StatementVisitor) body.elementAt(i);
        visitor.visit(ctx);
        if (visitor instanceof FeedCache && cache == null)
        {
          cache = (FeedCache) visitor;
          if (cache.isWritten())
          {
            break; // answered from a fresh cache
          }
          if (cache.useRowMode)
          {
            // collect what the rest of the block pushes, for the cache
            collector = new CacheWriter(null, null, ctx);
            ctx.setCacheWriter(collector);
          }
        }
      }
      if (collector != null)
      {
        Vector rows = new Vector(collector.getRows());
        rows.insertElementAt(ctx.getHeader() != null ? ctx.getHeader() : new EventPayload(), 0);
        cache.writeCachedContents(ctx, rows);
      }
    }
    catch (ProcessingException e)
    {
      error = e;
      ctx.handleError(this, e);
      throw e;
    }
    finally
    {
      if (collector != null) ctx.setCacheWriter(null);
      if (cache != null) cache.finishCache(ctx, error);
      try
      {
        for (int i = 0; i < finals.size(); i++)
        {
          ((StatementVisitor) finals.elementAt(i)).visit(ctx);
        }
      }
      finally
      {
        ctx.exit(this);
      }
    }
  }
}

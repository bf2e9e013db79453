package CalnoFen;

import java.util.Enumeration;
import java.util.Vector;

/**
 * api:call: runs an operation. &lt;api:call op="name" [item="input item"] [out="output item"]&gt;.
 * The operation gets the current item (or the named item) as its input; for each row it sends,
 * the row becomes the current item (also reachable by the output item name) and the children
 * of api:call run; api:continue inside them goes on with the next row, api:break ends the call.
 * api:finally children run once after the last row. Without children (and for api:push op="..."),
 * each row is pushed.
 */
public class CallElement implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("call", "rsb:call", "api:call", "arc:call");

  private String name = null;
  private final Element element;
  private AttributeRef opExpr;
  private AttributeRef itemExpr;
  private AttributeRef outExpr;
  private boolean operationMode = false;

  public CallElement(Element element) throws ConditionException
  {
    this.element = element;
    this.name = KEYWORDS.resolve(element);
    Enumeration en = element.attributes.elements();
    while (en.hasMoreElements())
    {
      XmlAttribute a = (XmlAttribute) en.nextElement();
      String k = a.getName().toLowerCase();
      if (k.startsWith("op"))
      {
        opExpr = new AttributeRef(a.getValue(), element);
      }
      else if (k.equals("item") || k.equals("input"))
      {
        itemExpr = new AttributeRef(a.getValue(), element);
      }
      else if (k.equals("out") || k.equals("output"))
      {
        outExpr = new AttributeRef(a.getValue(), element);
      }
      else
      {
        throw new ConditionException(getName(), "Unknown attribute " + a.getName() + ".", element);
      }
    }
    if (opExpr == null)
    {
      throw new ConditionException(getName(), "Attribute 'op' must be specified for " + getName() + ".", element);
    }
  }

  /** In operation mode (api:push op="..."), each row of the operation is pushed. */
  public void setOperationMode(boolean value)
  {
    this.operationMode = value;
    if (value)
    {
      this.name = RssFeedElement.PUSH_NAME.resolve(element);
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
      call(ctx);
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

  private void call(final Context ctx) throws ProcessingException
  {
    String opName = opExpr.evaluate(ctx);
    DataSourceOperation operation = ctx.loadOperation(opName);

    EventPayload input = ctx.getCurrentItem();
    if (itemExpr != null)
    {
      String itemName = itemExpr.evaluate(ctx);
      input = ctx.getItem(itemName);
      if (input == null)
      {
        throw new ConditionException(getName(), "The item " + itemName + " does not exist.", element);
      }
    }
    final EventPayload out = ctx.createItem(outExpr != null ? outExpr.evaluate(ctx) : ctx.uniqueName("_out"));

    final Vector body = new Vector();
    final Vector finals = new Vector();
    Vector children = element.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      Element child = (Element) children.elementAt(i);
      if (child.handler instanceof FinallyElement) finals.add(child.handler);
      else if (child.handler != null) body.add(child.handler);
    }
    final boolean pushRows = operationMode || body.isEmpty();
    final boolean[] broken = new boolean[1];

    ItemSink sink = new ItemSink()
    {
      @Override
      public void accept(Bridge row) throws ProcessingException
      {
        if (broken[0])
        {
          throw new CancelRequest(element);
        }
        out.clear();
        out.copyFrom(((DataSource) row).getItem());
        ctx.setCurrentItem(out);
        try
        {
          if (pushRows)
          {
            ctx.writeItem(out);
          }
          else
          {
            for (int i = 0; i < body.size(); i++)
            {
              ((StatementVisitor) body.elementAt(i)).visit(ctx);
            }
          }
        }
        catch (ContinueMisuseException e)
        {
          // api:continue: go on with the next row
        }
        catch (CancelRequest e)
        {
          broken[0] = true;
          throw e;
        }
        finally
        {
          ctx.restoreCurrentItem();
        }
      }
    };

    QbRequest request = new QbRequest(ctx, input, sink);
    OperationInfo info = new OperationInfo(opName);
    ctx.scriptState.operations.put(opName, info);
    ctx.scriptState.frames.push(new OperationFrame(info));
    try
    {
      operation.process(request);
    }
    catch (ProcessingException e)
    {
      // api:break inside the rows ends the call, even if the operation wrapped the signal
      if (!broken[0])
      {
        throw e;
      }
    }
    finally
    {
      ctx.scriptState.frames.pop();
    }
    ctx.setCurrentItem(out);
    try
    {
      for (int i = 0; i < finals.size(); i++)
      {
        ((StatementVisitor) finals.elementAt(i)).visit(ctx);
      }
    }
    finally
    {
      ctx.restoreCurrentItem();
    }
  }
}

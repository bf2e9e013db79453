package CalnoFen;

import java.util.Enumeration;

/**
 * api:set: sets an attribute of an item.
 * &lt;api:set attr="name" value="..."/&gt;, &lt;api:set attr="item.name" value="..."/&gt;,
 * &lt;api:set item="item" attr="name"&gt;text&lt;/api:set&gt;. The value may hold [expressions];
 * "name#" adds one more value to the attribute. The named item is created if it does not exist.
 */
public class SetElement implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("set", "rsb:set", "api:set", "arc:set");

  private String name = null;
  protected Element node;
  /** The value text (null: the text of the element). */
  protected String text;
  protected String item;
  protected String attr;
  protected String namespace;

  public SetElement(Element element) throws ConditionException
  {
    this.node = element;
    this.name = KEYWORDS.resolve(element);
    Enumeration en = element.attributes.elements();
    while (en.hasMoreElements())
    {
      XmlAttribute a = (XmlAttribute) en.nextElement();
      String k = a.getName();
      if (k.equalsIgnoreCase("attr"))
      {
        this.attr = a.getValue();
      }
      else if (k.equalsIgnoreCase("value"))
      {
        this.text = a.getValue();
      }
      else if (k.equalsIgnoreCase("item"))
      {
        this.item = a.getValue();
      }
      else if (k.equalsIgnoreCase("ns"))
      {
        this.namespace = a.getValue();
      }
      else
      {
        throw new ConditionException(getName(), "Unknown attribute " + k + ".", element);
      }
    }
    if (this.attr == null)
    {
      throw new ConditionException(getName(), "Attribute 'attr' must be specified for " + getName() + ".", element);
    }
  }

  /** One assignment of api:setm. */
  public SetElement(String name, String item, String attr, String value, String namespace, Element node)
  {
    this.name = name;
    this.item = item;
    this.attr = attr;
    this.text = value;
    this.namespace = namespace;
    this.node = node;
  }

  public String getName()
  {
    return name;
  }

  @Override
  public void visit(Context ctx) throws ProcessingException
  {
    if (node != null)
    {
      ctx.setLocation(node.lineNumber);
    }
    ctx.enter(this);
    try
    {
      execute(this, ctx);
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

  /** The value to set: the value attribute (or the element text) with its expressions evaluated. */
  protected String resolveValue(Context ctx) throws ProcessingException
  {
    String source = text != null ? text : (node != null ? node.getText() : "");
    return new AttributeRef(source, node).evaluate(ctx);
  }

  public static void execute(SetElement cmd, Context ctx) throws ProcessingException
  {
    String attrName = new AttributeRef(cmd.attr, cmd.node).evaluate(ctx);
    String itemName = cmd.item != null ? new AttributeRef(cmd.item, cmd.node).evaluate(ctx) : null;
    int dot = attrName.indexOf('.');
    if (itemName == null && dot > 0)
    {
      itemName = attrName.substring(0, dot);
      attrName = attrName.substring(dot + 1);
    }
    if (attrName.length() == 0)
    {
      throw new ConditionException(cmd.getName(), "The attribute name is empty.", cmd.node);
    }
    if (cmd.namespace != null && attrName.indexOf(':') < 0)
    {
      attrName = cmd.namespace + ":" + attrName;
    }
    EventPayload target;
    if (itemName == null || itemName.length() == 0)
    {
      target = ctx.getCurrentItem();
    }
    else
    {
      target = ctx.getItem(itemName);
      if (target == null)
      {
        target = ctx.createItem(itemName);
      }
    }
    target.setAttr(attrName, cmd.resolveValue(ctx));
  }
}

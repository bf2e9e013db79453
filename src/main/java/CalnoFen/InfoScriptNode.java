package CalnoFen;

import java.util.Enumeration;
import java.util.Vector;

/**
 * api:info: the description of a table, view or procedure script: its title and description,
 * further settings as attributes (other:isInsertable, ...), one &lt;attr&gt; child per column
 * (name, xs:type, key, readonly, columnsize, desc, other:...) and one &lt;input&gt; child per input
 * (name, default, required, desc). When the script runs, inputs that were not given get their default.
 */
public class InfoScriptNode implements StatementVisitor
{
  static final NameSet KEYWORD_ALIASES = new NameSet("info", "rsb:info", "api:info", "arc:info");

  private String name = null;
  private final Element element;

  public InfoScriptNode(Element element) throws ConditionException
  {
    this.element = element;
    this.name = KEYWORD_ALIASES.resolve(element);
    for (Enumeration e = element.getChildren().elements(); e.hasMoreElements(); )
    {
      Element child = (Element) e.nextElement();
      if ((child.getName().equals("attr") || child.getName().equals("input")) && child.getAttribute("name") == null)
      {
        throw new ConditionException(getName(), "Attribute 'name' must be specified for each " + child.getName() + " of " + getName() + ".", child);
      }
    }
  }

  public String getName()
  {
    return name;
  }

  /** The title (table name) of the script. */
  public String getTitle()
  {
    return element.getAttribute("title");
  }

  public String getDescription()
  {
    String d = element.getAttribute("description");
    return d != null ? d : element.getAttribute("desc");
  }

  /** A script-level setting given as attribute of api:info, e.g. "other:isInsertable"; null if not given. */
  public String getAttribute(String qualifiedName)
  {
    return element.getAttribute(qualifiedName);
  }

  /** The &lt;attr&gt; elements: one per column. */
  public Vector getColumns()
  {
    return element.getChildren("attr");
  }

  /** The &lt;input&gt; elements: one per input. */
  public Vector getInputs()
  {
    return element.getChildren("input");
  }

  @Override
  public void visit(Context ctx) throws ProcessingException
  {
    ctx.setLocation(element.lineNumber);
    ctx.enter(this);
    try
    {
      EventPayload input = ctx.getItem("_input");
      Vector inputs = getInputs();
      for (int i = 0; input != null && i < inputs.size(); i++)
      {
        Element in = (Element) inputs.elementAt(i);
        String dflt = in.getAttribute("default");
        if (dflt != null && input.getAttrCount(in.getAttribute("name"), true) == 0)
        {
          input.putAttr(in.getAttribute("name"), new AttributeRef(dflt, in).evaluate(ctx));
        }
      }
    }
    finally
    {
      ctx.exit(this);
    }
  }
}

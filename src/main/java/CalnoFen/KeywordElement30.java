package CalnoFen;

import java.util.Enumeration;

/**
 * api:render file="...": runs a rich template (.rst); this edition does not support rich templates, so it raises rsb:rich_template.
 */
public class KeywordElement30 implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("render", "rsb:render", "api:render", "arc:render");

  private String name = null;
  private final Element element;
  private AttributeRef fileExpr;

  public KeywordElement30(Element element) throws ConditionException
  {
    this.element = element;
    this.name = KEYWORDS.resolve(element);
    Enumeration en = element.attributes.elements();
    while (en.hasMoreElements())
    {
      XmlAttribute a = (XmlAttribute) en.nextElement();
      String k = a.getName();
      if (k.equalsIgnoreCase("file"))
      {
        fileExpr = new AttributeRef(a.getValue(), element);
      }
      else
      {
        throw new ConditionException(getName(), "Unknown attribute " + k + ".", element);
      }
    }
    if (fileExpr == null)
    {
      throw new ConditionException(getName(), "Attribute 'file' must be specified for " + getName() + ".", element);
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
      String file = FilePaths.resolvePath(ctx, fileExpr.evaluate(ctx));
      new UnsupportedTemplate(file, null).handle(ctx);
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
}

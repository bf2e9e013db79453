package CalnoFen;

import java.util.Enumeration;

/**
 * api:include file="...": runs another script (.rsb, .rsd) in the current context, as if its keywords stood here. A relative name is taken from the folder of the including script, else from the base directory.
 */
public class KeywordElement37 implements StatementVisitor
{
  static final NameSet KEYWORDS = new NameSet("include", "rsb:include", "api:include", "arc:include");

  private String name = null;
  private final Element element;
  private AttributeRef fileExpr;

  public KeywordElement37(Element element) throws ConditionException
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
      String file = fileExpr.evaluate(ctx);
      java.io.File f = new java.io.File(file);
      if (!f.isAbsolute() && !file.startsWith("~") && element.script != null && element.script.directory != null
          && new java.io.File(element.script.directory, file).isFile())
      {
        f = new java.io.File(element.script.directory, file);
      }
      else
      {
        f = new java.io.File(FilePaths.resolvePath(ctx, file));
      }
      if (!f.isFile())
      {
        throw new ConditionException(getName(), "Could not include file " + file + ". The file does not exist.", element);
      }
      ScriptTemplate.fromFile(f).handle(ctx);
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

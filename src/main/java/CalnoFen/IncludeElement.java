package CalnoFen;

/**
 * api:include file="...": runs another script (.rsb, .rsd) in the current context, as if its keywords stood here. A relative name is taken from the folder of the including script, else from the base directory.
 */
public class IncludeElement extends KeywordStatement
{
  static final NameSet KEYWORDS = new NameSet("include", "rsb:include", "api:include", "arc:include");

  public IncludeElement(Element element) throws ConditionException
  {
    super(KEYWORDS, element, "file");
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    String file = attr("file").evaluate(ctx);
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
}

package CalnoFen;

/**
 * api:render file="...": runs a rich template (.rst); this edition does not support rich templates, so it raises rsb:rich_template.
 */
public class RenderElement extends KeywordStatement
{
  static final NameSet KEYWORDS = new NameSet("render", "rsb:render", "api:render", "arc:render");

  public RenderElement(Element element) throws ConditionException
  {
    super(KEYWORDS, element, "file");
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    String file = FilePaths.resolvePath(ctx, attr("file").evaluate(ctx));
    new UnsupportedTemplate(file, null).handle(ctx);
  }
}

package CalnoFen;

/**
 * api:throw code="..." [desc="..."]: raises an error with that code and description (api:catch code="..." can handle it).
 */
public class ThrowElement extends KeywordStatement
{
  static final NameSet KEYWORDS = new NameSet("throw", "rsb:throw", "api:throw", "arc:throw");

  public ThrowElement(Element element) throws ConditionException
  {
    super(KEYWORDS, element, "code", "desc");
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    String code = attr("code").evaluate(ctx);
    String text = attr("desc") != null ? attr("desc").evaluate(ctx) : code;
    throw new RequestException(code, text);
  }
}

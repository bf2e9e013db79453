package CalnoFen;

/**
 * api:redirect url="...": tells the host to send the caller elsewhere: the URL goes into the context attribute "redirect".
 */
public class RedirectElement extends KeywordStatement
{
  static final NameSet KEYWORDS = new NameSet("redirect", "rsb:redirect", "api:redirect", "arc:redirect");

  public RedirectElement(Element element) throws ConditionException
  {
    super(KEYWORDS, element, "url");
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    ctx.setAttribute("redirect", attr("url").evaluate(ctx));
  }
}

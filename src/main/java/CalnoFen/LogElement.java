package CalnoFen;

/**
 * api:log msg="..." [level="info|warning|error|debug"]: writes a message to the log of the script engine.
 */
public class LogElement extends KeywordStatement
{
  static final NameSet KEYWORDS = new NameSet("log", "rsb:log", "api:log", "arc:log");

  public LogElement(Element element) throws ConditionException
  {
    super(KEYWORDS, element, "msg", "level");
  }

  @Override
  protected void run(Context ctx) throws ProcessingException
  {
    AttributeRef level = attr("level");
    ctx.logMessage(level != null ? level.evaluate(ctx) : "info", attr("msg").evaluate(ctx));
  }
}

/*
 * A set element whose name is whichever of four prefixed "setc" tag forms the node matches; its
 * value is explicit text or the node's text.
 */
package CalnoFen;

public class SetCommand
  extends SetElement
{
  static final NameSet commandNames = new NameSet("setc", "rsb:setc", "api:setc", "arc:setc");
  private String commandName = null;
  
  public SetCommand(Element node)
    throws ConditionException
  {
    super(node);
    commandName = commandNames.resolve(node);
  }
  
  @Override
  public String getName()
  {
    return commandName;
  }
  
  @Override
  protected String resolveValue(Context ctx)
    throws ProcessingException
  {
    String resolvedValue = "";
    // Explicit text wins; with neither text nor node, the value is an empty string.
    if ((text == null) && (node != null)) {
      resolvedValue = node.getText();
    } else if (text != null) {
      resolvedValue = text;
    }
    return resolvedValue;
  }
}

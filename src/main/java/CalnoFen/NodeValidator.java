package CalnoFen;

/**
 * A statement that takes some of its child elements in a special role
 * (api:else in api:if, api:first/api:last in api:enum, api:case in api:select).
 * {@link ElementFactory} hands it each child element whose statement was created.
 */
public interface NodeValidator
{
  public void addChild(Element child);
}

package CalnoFen;

import java.util.Enumeration;

/**
 * api:check attr="x": its children run when the attribute exists and is not empty (api:else otherwise).
 */
class CheckCondition extends ConditionRule
{
  static final NameSet KEYWORDS = new NameSet("check", "rsb:check", "api:check", "arc:check");

  private String elementName = null;

  public CheckCondition(Element e) throws ConditionException
  {
    this(e, KEYWORDS, "hasvalue", false);
  }

  /**
   * An attribute test of another keyword (api:null, api:notequals): the same attributes, the given operator;
   * withValue: the keyword compares with value="v" (case="ignore" compares without case).
   */
  protected CheckCondition(Element e, NameSet keywords, String op, boolean withValue) throws ConditionException
  {
    element = e;
    elementName = keywords.resolve(element);
    expExpr = null;
    String comp = null;
    for (Enumeration ae = element.attributes.elements(); ae.hasMoreElements(); )
    {
      XmlAttribute attr = (XmlAttribute) ae.nextElement();
      String n = attr.getName();
      String v = attr.getValue();
      if (n.equalsIgnoreCase("attr"))
        attrExpr = new AttributeRef(v, element);
      else if (n.equalsIgnoreCase("action"))
        action = v;
      else if (n.equalsIgnoreCase("item"))
        itemExpr = new AttributeRef(v, element);
      else if (withValue && n.equalsIgnoreCase("value"))
        valueExpr = new AttributeRef(v, element);
      else if (withValue && n.equalsIgnoreCase("case"))
        comp = v;
      else
        throw new ConditionException(elementName, "Unknown attribute " + n + ".", element);
    }
    operator = op;
    if (comp != null && (comp.equalsIgnoreCase("ignore") || comp.equalsIgnoreCase("insensitive")))
    {
      operator = op + "ignorecase";
    }
    if (attrExpr == null || (withValue && valueExpr == null))
      throw new ConditionException(elementName,
          "Attribute 'attr'" + (withValue ? " and 'value'" : "") + " must be specified for " + elementName + ".", element);
  }

  @Override
  public String getLabel()
  {
    return elementName;
  }
}

package CalnoFen;

import java.util.Enumeration;

/**
 * api:notequals attr="x" value="v": its children run when the attribute differs from the value (case="ignore" compares without case).
 */
class KeywordElement22 extends ConditionRule
{
  static final NameSet KEYWORDS = new NameSet("notequals", "rsb:notequals", "api:notequals", "arc:notequals");

  private String elementName = null;

  public KeywordElement22(Element e) throws ConditionException
  {
    element = e;
    elementName = KEYWORDS.resolve(element);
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
      else if (n.equalsIgnoreCase("value"))
        valueExpr = new AttributeRef(v, element);
      else if (n.equalsIgnoreCase("case"))
        comp = v;
      else
        throw new ConditionException(elementName, "Unknown attribute " + n + ".", element);
    }
    operator = "notequals";
    if (comp != null && (comp.equalsIgnoreCase("ignore") || comp.equalsIgnoreCase("insensitive")))
    {
      operator = "notequalsignorecase";
    }
    if (attrExpr == null || valueExpr == null)
      throw new ConditionException(elementName,
          "Attribute 'attr' and 'value' must be specified for " + elementName + ".", element);
  }

  @Override
  public String getLabel()
  {
    return elementName;
  }
}

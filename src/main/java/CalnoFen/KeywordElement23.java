package CalnoFen;

import java.util.Enumeration;

/**
 * api:null attr="x": its children run when the attribute does not exist.
 */
class KeywordElement23 extends ConditionRule
{
  static final NameSet KEYWORDS = new NameSet("null", "rsb:null", "api:null", "arc:null");

  private String elementName = null;

  public KeywordElement23(Element e) throws ConditionException
  {
    element = e;
    elementName = KEYWORDS.resolve(element);
    expExpr = null;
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
      else
        throw new ConditionException(elementName, "Unknown attribute " + n + ".", element);
    }
    operator = "null";
    if (attrExpr == null)
      throw new ConditionException(elementName,
          "Attribute 'attr' must be specified for " + elementName + ".", element);
  }

  @Override
  public String getLabel()
  {
    return elementName;
  }
}

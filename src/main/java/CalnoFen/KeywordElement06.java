package CalnoFen;

import java.util.Enumeration;

/**
 * api:check attr="x": its children run when the attribute exists and is not empty (api:else otherwise).
 */
class KeywordElement06 extends ConditionRule
{
  static final NameSet KEYWORDS = new NameSet("check", "rsb:check", "api:check", "arc:check");

  private String elementName = null;

  public KeywordElement06(Element e) throws ConditionException
  {
    this(e, KEYWORDS, "hasvalue");
  }

  /** An attribute test of another keyword (api:null): the same attributes, the given operator. */
  protected KeywordElement06(Element e, NameSet keywords, String op) throws ConditionException
  {
    element = e;
    elementName = keywords.resolve(element);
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
    operator = op;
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

/*
 * Builds an existence-check condition from an XML element by resolving its operator name from a
 * fixed alias set and mapping each attribute onto the inherited attr, action or item fields.
 * Whatever alias was used, the stored operator becomes "notnull", while getLabel still reports the
 * resolved alias.
 */
package CalnoFen;

import java.util.Enumeration;

class ExistsCondition extends ConditionRule
{
	static final NameSet EXIST_OPERATORS = new NameSet(
		"exist", "rsb:exist", "api:exist", "arc:exist", "exists", "notnull");

	private String operatorName = null;

	public ExistsCondition(Element element) throws ConditionException
	{
		this.element = element;
		operatorName = EXIST_OPERATORS.resolve(element);
		nextStep = null;

		Enumeration e = this.element.attributes.elements();
		while (e.hasMoreElements())
		{
			XmlAttribute attr = (XmlAttribute) e.nextElement();
			String attrName = attr.getName();
			String attrValue = attr.getValue();
			// Attribute names match case-insensitively, and any name other than attr, action or
			// item aborts construction.
			if (attrName.equalsIgnoreCase("attr"))
				attrExpr = new AttributeRef(attrValue, this.element);
			else if (attrName.equalsIgnoreCase("action"))
				action = attrValue;
			else if (attrName.equalsIgnoreCase("item"))
				itemExpr = new AttributeRef(attrValue, this.element);
			else
				throw new ConditionException(
					operatorName,
					"Unknown attribute " + attrName + ".",
					this.element);
		}

		operator = "notnull";

		// Either attr or item is enough to pass this check.
		if (attrExpr == null && itemExpr == null)
			throw new ConditionException(
				operatorName,
				"Attribute 'attr' must be specified for " + operatorName + ".",
				this.element);
	}

	@Override
	public String getLabel()
	{
		return operatorName;
	}
}

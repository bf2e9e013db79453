/*
 * Parses one condition element into an equality test, turning its attributes into attribute
 * references and fields that the rule keeps. The constructor does all the work and throws
 * ConditionException on unknown or missing attributes. A case attribute chooses between exact and
 * case-insensitive comparison.
 */
package CalnoFen;

import java.util.Enumeration;

/**
 * Represents an equals rule, which is implemented as a leaf for a
 * condition.
 */
class EqualsRule extends ConditionRule
{ 
	static final NameSet ALIASES = new NameSet( "equals",
		"rsb:equals", "api:equals", "arc:equals", "equal" );

	private String elementName = null;
	
	

	/**
	 * Creates / parses an equals rule.
	 */
	public EqualsRule( Element e) throws ConditionException
	{
		element = e;
		// Resolved once from ALIASES, so error messages and getLabel report the same name.
		elementName = ALIASES.resolve( element);

		expExpr = null;

		int att = 0;
		String comp = null;
		for( Enumeration ae = element.attributes.elements(); ae.hasMoreElements(); ++att)
		{
			XmlAttribute attr = (XmlAttribute) ae.nextElement();
			String n = attr.getName();
			String v = attr.getValue();

			// Attribute names match in any letter case, and any name other than these five stops
			// parsing.
			if( n.equalsIgnoreCase( "attr"))
				attrExpr = new AttributeRef( v, element);
			else if( n.equalsIgnoreCase( "action"))
				action = v;
			else if( n.equalsIgnoreCase( "item"))
				itemExpr = new AttributeRef( v, element);
			else if( n.equalsIgnoreCase( "value"))
				valueExpr = new AttributeRef( v, element);
			else if( n.equalsIgnoreCase( "case"))
				comp = v;
			else
				throw new ConditionException( elementName,
					"Unknown attribute " + n + ".", element);
		}

		operator = "equals";
		// For example, case="Insensitive" selects equalsignorecase, while any other value, or
		// none, keeps equals.
		if( comp != null && (comp.equalsIgnoreCase( "ignore") ||
			comp.equalsIgnoreCase( "insensitive")))
		{
			operator = "equalsignorecase";
		}

		// Checked after the loop, so attr and value may appear in any order but both are required.
		if( attrExpr == null || valueExpr == null)
			throw new ConditionException( elementName,
				"Attribute 'attr' and 'value' must be specified for " + elementName + ".", element);
	}

	@Override
	public String getLabel() { return elementName; }

}

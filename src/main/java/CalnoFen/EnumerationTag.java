/*
 * Runs a tag that repeats its child elements once per value, where values come from a numeric or
 * single-character range, a separator-split list, or the attributes of an item in the Context. The
 * constructor parses and validates the tag's attributes. Visit calls enumerate, which fills a
 * reused scope item with _value, _index, _attr, _count and _separator and makes it the current
 * item while the children render. A FirstElement child renders once before the first value and a
 * LastElement child once after the last; addChild keeps both out of the per-value children.
 */
package CalnoFen;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

public class EnumerationTag implements NodeValidator, StatementVisitor
{
	/**
	 * The tag is accepted under any of these four names, and getName returns the one resolved for
	 * the element; it is used in every ConditionException.
	 */
	static final NameSet enumConfig = new NameSet("enum", 
        "rsb:enum", 
        "api:enum", 
        "arc:enum");
	private String name = null;
	private AttributeRef listSeparatorExpr = null;
	private AttributeRef attrExpr;

	private AttributeRef recurseExpr = null;
	private AttributeRef listExpr = null;
	private AttributeRef rangeExpr = null;
	private AttributeRef separatorExpr = null;
	private boolean expandFlag = false;
	private AttributeRef itemExpr;
	private AttributeRef nsExpr;
	private Element element;
	private FirstElement bodyTemplate = null;
	private LastElement footerTemplate = null;
	private EventPayload scope = null;
	/**
	 * False until the first value of a run is emitted; it decides when the body template renders
	 * and whether the footer renders.
	 */
	private boolean separatorEmitted = false;

    public EnumerationTag(Element definition) 
    	throws ConditionException
	{
		element  = definition;
        name = enumConfig.resolve(element);
		
		int enumParam = 0;

		Enumeration attrEnumTag = element.attributes.elements();
		while (attrEnumTag.hasMoreElements())
		{
			XmlAttribute enumTagAttribute = (XmlAttribute)attrEnumTag.nextElement();

			String attrNameEnumTag = enumTagAttribute.getName();
			String attrValueEnumTag = enumTagAttribute.getValue();

			// Names are compared case-insensitively, except sep and listseparator, which match by
			// case-sensitive prefix (e.g. "separator" counts as sep). Any other name fails
			// construction.
			if (attrNameEnumTag.equalsIgnoreCase("item"))
			{
				itemExpr = new AttributeRef(attrValueEnumTag, element);
			}
			else if (attrNameEnumTag.equalsIgnoreCase("attr") || attrNameEnumTag.equalsIgnoreCase("prefix"))
			{
				attrExpr = new AttributeRef(attrValueEnumTag, element);
			}
			else if (attrNameEnumTag.equalsIgnoreCase("ns"))
			{
				nsExpr = new AttributeRef(attrValueEnumTag, element);
			}
			else if (attrNameEnumTag.startsWith("sep"))
			{
				separatorExpr = new AttributeRef(attrValueEnumTag, element);
			}
			else if (attrNameEnumTag.startsWith("listseparator"))
			{
				listSeparatorExpr = new AttributeRef(attrValueEnumTag, element);
			}
			else if (attrNameEnumTag.equalsIgnoreCase("range"))
			{
				rangeExpr = new AttributeRef(attrValueEnumTag, element);
			}
			else if (attrNameEnumTag.equalsIgnoreCase("list"))
			{
				listExpr = new AttributeRef(attrValueEnumTag, element);
			}
			else if (attrNameEnumTag.equalsIgnoreCase("recurse"))
			{

                recurseExpr = new AttributeRef(attrValueEnumTag, element);
			}
			else if(attrNameEnumTag.equalsIgnoreCase("expand"))
			{
				// Any value other than true, in any case, leaves expansion off.
				if (attrValueEnumTag.equalsIgnoreCase("true"))
					expandFlag = true;
				else 
					expandFlag = false;
			}
			else
			{
				throw new ConditionException(getName(), 
                    "Unknown attribute " + attrNameEnumTag + ".", 
                    element);
			}
			enumParam++;
		}
        
		// Rejected combinations: prefix/attr with ns; list with item, attr, ns or range; range
		// with item, attr or ns. A separator is allowed with any of them.
		if (nsExpr != null && attrExpr != null)
		{
            throw new ConditionException(getName(), 
                    "An item can be enumerated based on a prefix OR a namespace, not both.", 
                    element);
		}
		else if (listExpr != null && (
				itemExpr != null ||
				attrExpr != null ||
				nsExpr != null ||
				rangeExpr != null))
		{
			throw new ConditionException(getName(), 
                                         "Only list and separator may be specified when enumerating " +
					 "through a list.", 
                                         element);
		}
		else if (rangeExpr != null && (
					 itemExpr != null ||
 					 attrExpr != null || 
 					 nsExpr != null))
		{
			throw new ConditionException(getName(), "Item, prefix or separator should not be specified " +
				  "while enumerating through a range",
				  element);
		}
	}

	private static void emitItem(EnumerationTag tag, Context ctx) throws ProcessingException
	{
		// A ContinueMisuseException from a child ends only the current value, and enumeration
		// moves on to the next.
		try
		{
			// Precedence runs listseparator, then sep, then the default comma.
			String attrSeparator = ",";
			if (tag.separatorExpr != null)
				attrSeparator = tag.separatorExpr.evaluate(ctx);
			if (tag.listSeparatorExpr != null)
			 	attrSeparator = tag.listSeparatorExpr.evaluate(ctx);
			// For the first value the body template renders and _separator is empty, so the list
			// a,b,c gives _separator values "", "," and ",".
			if (!tag.separatorEmitted)
			{
				tag.renderBody(ctx);
				attrSeparator = "";
			}
			tag.separatorEmitted = true;
			tag.scope.putAttr("_separator", attrSeparator);
			tag.renderChildren(ctx);
		}
		catch (ContinueMisuseException coe)
		{
		}
	}

	private static void emitList(EnumerationTag tag, Context ctx) throws ProcessingException
	{
		String attrList = tag.listExpr.evaluate(ctx);
		String attrDefaultSeparator = "\n";
		if (tag.separatorExpr != null)
			attrDefaultSeparator = tag.separatorExpr.evaluate(ctx);
		// The separator is quoted so it splits literally; the default is a newline.
		String [] values = attrList.split(FilePaths.quoteRegex(attrDefaultSeparator)); 
		// _count includes blank pieces and _index keeps split positions. With sep "," the list
		// "a,,b" gives _count 3, with a at index 1 and b at index 3; split drops trailing empty
		// pieces.
		tag.scope.putAttr("_count", "" + values.length);
		for (int i = 0; i < values.length; i++)
		{
			String trimmedValue = values[i].trim();
			if (!trimmedValue.equals(""))
			{
				tag.scope.putAttr("_index", "" + (i + 1));
				tag.scope.putAttr("_value", trimmedValue);
				emitItem(tag, ctx);
			}
		}
	}

	private static void emitRange(EnumerationTag tag, Context ctx) throws ProcessingException
	{
		String attrRange = tag.rangeExpr.evaluate(ctx);
		int indexS = -1;
		String start = null;
		String end = null;
		// "x..y" gives both ends. A lone value is the end, with the start at 1 if the value is
		// numeric and at "a" otherwise.
		if ((indexS = attrRange.indexOf("..")) != -1)
		{
			start = attrRange.substring(0, indexS);
			end = attrRange.substring(indexS+2);
		}
		else
		{
			end = attrRange;
			if (StringUtils.isNumeric(end))
				start = "1";
			else
				start = "a";
		}
		if (StringUtils.isNumeric(end))
		{
			int i = 0;
			int delta = 1;
			i = StringUtils.toInt(end);
			int s = 0;
			if (!StringUtils.isNumeric(start))
			throw new ConditionException(tag.getName(), "Invalid range, e.g of valid ranges " +
				  "are 1..20, a..z, A..z, z..a etc :",
				  tag.element);
			s = StringUtils.toInt(start);
			if (i < s)
				delta = -1;
			// Both ends are inclusive and delta sets the direction, e.g. "3..1" gives 3, 2, 1 and
			// "5" gives 1 to 5. Ranges set neither _index nor _count.
			for (int ccode = s; ccode != i+delta; ccode += delta)
			{
				tag.scope.putAttr("_value", "" + ccode);
				emitItem(tag, ctx);
			}
		}
		else if (end.length() == 1 && start.length() == 1)
		{
			char ccode = start.charAt(0);
			char ecode = end.charAt(0);

			int delta = 1;
			if (ecode < ccode)
				delta = -1;

			// Single-character ranges step through char codes the same way, e.g. "z..a" runs from
			// z down to a; "ab..c" fails the length check.
			for (; ccode!= ecode+delta; ccode += delta)
			{
				tag.scope.putAttr("_value", "" + (char)ccode);
				emitItem(tag, ctx);
			}
		}
		else
		{
			throw new ConditionException(tag.getName(), "Invalid range, e.g of valid ranges " +
				  "are 1..20, a..z, A..z, z..a etc :",
				  tag.element);
		}
	}

    @Override
    public void visit(Context match) throws ProcessingException 
	{
        match.setLocation(element.lineNumber);
		// Enter and exit bracket the whole enumeration; an error is reported to the context and
		// still rethrown.
		match.enter(this);
		try 
		{
			enumerate(this, match);
		}
        catch (ProcessingException pe) 
		{
        	match.handleError(this, pe);
        	throw pe;
        }
		finally 
		{
			match.exit(this);
        }
    }

	public static void enumerate(EnumerationTag enumTag, Context ctx) throws ProcessingException 
	{
		// Reset on each run so every visit renders the body and footer again.
		enumTag.separatorEmitted = false;
        String attr = "*";
		String xmlns = null;
        EventPayload item = null;
		
		// The scope item is created once per tag and reused, and it is cleared at the start and
		// end of each run.
		if (enumTag.scope == null)
			enumTag.scope = ctx.createItem(ctx.uniqueName("_enum"));
				
		if (enumTag.attrExpr != null)
		{
			// Attr may also name an item: "order.*" takes item order with the pattern "*", and the
			// part after the period is lowercased.
			attr  = enumTag.attrExpr.evaluate(ctx);
			int iPeriod = attr.indexOf('.');

			if (enumTag.itemExpr != null && iPeriod != -1)
			{
				throw new ConditionException(enumTag.getName(), 
					"You can either specify an item name using the item "+
					"parameter or as part of the attr parameter but not "+ 
					"both. Item parameter specified is " + 
					enumTag.itemExpr.evaluate(ctx) + 
					" and attr parameter specified is " + attr + ".", enumTag.element);
			}
				
			if (iPeriod != -1)
			{
				/*the attribute shoudl not end with '.'*/
				if (iPeriod == attr.length() - 1)
				{
					throw new ConditionException(enumTag.getName(), 
						"The attr parameter should not end in '.'", enumTag.element);
				}
				item = ctx.getItem( attr.substring(0, iPeriod) );
				attr = attr.substring( iPeriod+1).toLowerCase();
			}
		}
		
		if (enumTag.itemExpr != null)
		{
			String itemName = enumTag.itemExpr.evaluate(ctx);
			// "_" selects the current item; a named item that does not exist fails the run.
			if (itemName.equals("_"))
				item = ctx.getCurrentItem();
			else
				item = ctx.getItem(itemName);
			if (item == null)
			{
				throw new ConditionException(enumTag.getName(), 
					"The item " + enumTag.itemExpr.evaluate(ctx) + " does not exist.", 
					enumTag.element);
			}
		}
		else if (item == null)	
			item = ctx.getCurrentItem();

		if (enumTag.nsExpr != null)
			xmlns  = enumTag.nsExpr.evaluate(ctx);
		/*
		 ** Push temporary scope onto contexts map.
		 */
		enumTag.scope.clear( );
		// The scope starts as a copy of the item, so children see its attributes next to the
		// underscore values.
		enumTag.scope.copyFrom( item );

		try
		{
			boolean recurse = true;
			// Makes the scope the current item for the children; the finally block undoes both
			// steps.
			ctx.pushItem( enumTag.scope );
			ctx.setCurrentItem( enumTag.scope );
			
			if(enumTag.rangeExpr != null)
			{
				emitRange(enumTag, ctx);
			}
			else if(enumTag.listExpr != null)
			{
				emitList(enumTag, ctx);
			}
			else 
			{
				/*
				 ** figureout if we need to recurse */

				if (enumTag.recurseExpr != null)
				{
					// Only the value false, in any case, turns recursion off.
					String attrRecurse = enumTag.recurseExpr.evaluate(ctx);
					if (attrRecurse.toLowerCase().equals("false"))
						recurse = false;
				}

        		// An attr ending in "*" but not "#" enumerates every matching attribute name.
        		// Otherwise attr names one attribute, and each of its values is emitted.
        		if ( !attr.endsWith( "#" ) && attr.endsWith( "*" ) )
        		{
    				/*
        			** process all attributes
        			*/
					Vector attrs;
					if( xmlns != null )
					{
						// With ns set, the name pattern is "@" followed by the namespace.
						attrs = item.getAttrNames("@" +xmlns, recurse);
					}
					else
					{
						attrs = item.getAttrNames(attr, recurse);
					}
					Collections.sort(attrs);

					String attrSeparation = "\n";
					if (enumTag.separatorExpr != null)
						attrSeparation = enumTag.separatorExpr.evaluate(ctx);
				
					/*
                	** for each attr rendering details of the attributes 
	                */
					int indicesNo=0;
                	for(int iAttr = 0; iAttr < attrs.size(); iAttr++)
                	{
                    	String vAttr = (String)attrs.elementAt(iAttr);
						String attrValue ="";
                    	if(vAttr.startsWith("_"))
                    	{
                    		/* Skip internal attributes */
							continue;
                    	}

						// Counts the emitted names from 1, skipping internal ones, and becomes
						// _index.
						indicesNo+=1;
						
						ResolvedAttribute ref = FilePaths.resolveAttribute( vAttr, 
						item.getNamespaces() );

						if(ref != null)
						{
							Vector arrayAttribute = item.getAttrValues(ref.name,true);
							
							if(arrayAttribute !=null)
							{
									// With expand and more than one value, each value is emitted
									// as name#1, name#2 and so on, all sharing the name's _index.
									// Otherwise the values are joined by sep (newline by default)
									// into one emission whose _count is the number of values.
									if ( enumTag.expandFlag && arrayAttribute.size()>1)
							{

								for (int i=0; i< arrayAttribute.size(); i++)
								{
									/* Same attribute name occurs multiple times and we are expanding 
									** We need to repeat the emission of the children of the enum tag
									** for each of these attributes.
									** So we must repeat what is in emitItem
									*/
									
			        				enumTag.scope.putAttr("_count", "" + arrayAttribute.size());
									enumTag.scope.putAttr("_attr", 
										 vAttr + "#" + (i+1) );
									enumTag.scope.putAttr("_value", 
										 (String) arrayAttribute.elementAt(i));
									enumTag.scope.putAttr("_index", 
										 "" + (indicesNo));
									emitItem(enumTag, ctx);
								}
							}
							else
							{
									for (int i=0; i< arrayAttribute.size(); i++)
								{
									if (i!=0)
										attrValue+=attrSeparation;
									attrValue += 
									(String) arrayAttribute.elementAt(i);
								}
				        		enumTag.scope.putAttr("_count", 
									"" + (arrayAttribute.size()));
								enumTag.scope.putAttr("_attr", vAttr);
								enumTag.scope.putAttr("_value", attrValue);
								enumTag.scope.putAttr("_index", "" + (indicesNo));
								emitItem(enumTag, ctx);
							}
							}
						}
					}
        		}
				else
				{
            		// A trailing "#" is dropped, so "tags#" and "tags" behave the same in this
            		// branch.
            		if (attr.endsWith("#"))
						attr = attr.substring(0, attr.length() - 1);

					ResolvedAttribute ref = FilePaths.resolveAttribute( attr, item.getNamespaces() );

					if(ref != null)
					{
						Vector arrayAttribute = item.getAttrValues(ref.name,true);
						
						if(arrayAttribute !=null)
						{
							for (int i=0; i< arrayAttribute.size(); i++)
							{
		            			// Each value gets an _attr such as "tags#2" and its own _index;
		            			// this branch does not set _count.
		            			enumTag.scope.putAttr("_attr", 
									 attr + "#" + (i+1) );
		            			enumTag.scope.putAttr("_value", 
									 (String) arrayAttribute.elementAt(i));
								enumTag.scope.putAttr("_index", 
									 "" + (i+1));
								emitItem(enumTag, ctx);
							}
		            	}
					}

				}
			}
		}

        catch (CancelRequest ce){}
        finally
		{
            // A CancelRequest ends the run without an error; this cleanup runs either way.
            enumTag.scope.setName( (String) null );
			enumTag.scope.clear( );
			ctx.popItem( );
			ctx.restoreCurrentItem( );
		}
		// The footer renders only when at least one value was emitted, including after a
		// CancelRequest.
		if (enumTag.separatorEmitted)
			enumTag.renderFooter(ctx);
	}
   
	 protected void renderChildren(Context match) throws ProcessingException
	{
		if (element == null)
			return;
		Enumeration e = element.getChildren().elements();
		while (e.hasMoreElements())
		{
			// Visits each child's handler in order and skips children that have none.
			StatementVisitor t = (StatementVisitor)((Element)e.nextElement()).handler;
			if (t != null)
				t.visit(match);
		}
	}

	protected void renderBody(Context match) throws ProcessingException
	{
		if (bodyTemplate != null)
			bodyTemplate.visit(match);
	}

	protected void renderFooter(Context match) throws ProcessingException
	{
		if (footerTemplate != null)
			footerTemplate.visit(match);
	}

    @Override
    public void addChild(Element decl)
	{
		// Templates are removed from the element's children so that renderChildren does not visit
		// them for every value.
		if (decl.handler instanceof FirstElement)
		{
			element.removeChild(decl);
			bodyTemplate = (FirstElement)decl.handler;
		}
		else if (decl.handler instanceof LastElement)
		{
			element.removeChild(decl);
			footerTemplate = (LastElement)decl.handler;
		}
	}

    public String getName()
	{
        return name;
    }
}

/*
 * Builds a string from a list of FormatItem steps. The first item makes the starting text from the
 * context, and each later item rewrites the text so far through appendValue. An empty list returns
 * an empty string.
 */
package CalnoFen;

import java.util.Vector;

class ExpressionFormatter {

	/**
	 * 0 formats a row from an item, and 1 formats one value. Any other value leaves the first
	 * step's text empty.
	 */
	int mode=0;
	AttributeRef af1;
	AttributeRef af2;
	Vector items=new Vector();

	public String evaluate(Context c, Element el) throws ProcessingException {

		String y="";
		String x;
		FormatItem item;
		EventPayload r;
		for (int i=0; i < items.size(); i++) {

			item=(FormatItem)items.elementAt(i);

			if (i==0) {

				//Get the first expression.
				if (af1==null) {
					x=null;
				}
				else {
					x=af1.evaluate(c);
				}

				if (mode==0) {					

					y="";
					boolean isEntityName=false;
					int entityNameMode=2;
					if (af2==null) {
						isEntityName=true;
						r=c.getCurrentItem();
						// A leading '@' switches to the "_feeds" item and mode 4 and is stripped
						// before formatting, so "@title" formats "title".
						if (x != null && x.length() > 0 && x.charAt(0)=='@') {
							entityNameMode=4;
							r=c.getItem("_feeds");
						}
					}
					else {
						// An item name starting with "_" is treated as an entity name.
						if (af2.evaluate(c).startsWith("_")) isEntityName=true;
						r=c.getItem(af2.evaluate(c));
						if (r==null) {
							throw new ConditionException("rsb:format", "Item "+af2.evaluate(c)+
									" specified in the formatter, does not exist.", el);
						}
					}

					//Get the value
					if (entityNameMode==4) {
						y=item.formatRow(c, r, isEntityName, x.substring(1), entityNameMode);
					}
					else {
						y=item.formatRow(c, r, isEntityName, x, entityNameMode);
					}
				}
				else if (mode==1) {
					//Get a specific attribute of an item

					String name=null;
					if (af2!=null) name=af2.evaluate(c);

					y=item.formatValue(c, name, x);
				}
			}
			else {

				//Append the results of prior operation.
				y=item.appendValue(c, y);
			}
		}

		//Return value
		return y;
	}
}

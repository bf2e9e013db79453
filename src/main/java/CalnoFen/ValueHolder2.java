/*
 * Holds a label string and two string vectors, items and values, all starting empty.
 */
package CalnoFen;

import java.util.Vector;

class ValueHolder2
{
	public String label = "";
	public Vector<String> items = new Vector<String>(), values = new Vector<String>();
}

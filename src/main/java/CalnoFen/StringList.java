/*
 * Keeps an ordered list of strings in a Vector, and reads by position never fail: getItem, getInt
 * and lengthOf give "", 0 and 0 for a missing or null slot. Every mutator that returns an int
 * returns 0.
 */
package CalnoFen;

import java.util.Vector;

public class StringList
{
	//Supporting ordered array list
	private Vector items = new Vector();
	
	public String getItem(int pos)
	{
		if (pos < 0 || pos >= items.size())
			return "";

		if (items.elementAt(pos) == null)
			return "";

		return items.elementAt(pos).toString();
	}

	public int appendInt(int i)
	{
		items.addElement(i + "");
		return 0;
	}
	
	public int append(String s)
	{
		items.addElement(s);
		return 0;
	}
	
	/**
	 * A len above the string's length is clamped, so appendPrefix("abc", 10) adds "abc"; a
	 * negative len makes substring throw.
	 */
	public int appendPrefix(String s, int len)
	{
		if (len > s.length())
			len = s.length();
			
		items.addElement(s.substring(0, len));
		return 0;
	}	

	/**
	 * Growing the list pads it with null slots, which getItem reads as "".
	 */
	public int setLength(int number)
	{
		items.setSize(number);
		return 0;
	}
			
	public int setItem(int pos, String s)
	{
		items.setElementAt(s, pos);
		return 0;
	}
	
	public int size()
	{
		return items.size();
	}
	
	public void clear()
	{
		items.setSize(0);
	}
	
	public int getInt(int pos)
	{
		int i = 0;
		try 
		{
			i = Integer.parseInt(getItem(pos));
		}
		catch (Exception e)
		{
		}
		
		return i;
	}
	
	public int lengthOf(int pos)
	{
		return getItem(pos).length();
	}
	
	public int indexOf(String item)
	{
		return items.indexOf(item);
	}
	
	public int removeAt(int pos)
	{
		if (pos >= 0 && pos < items.size())
			items.removeElementAt(pos);
			
		return 0;
	}
	
	/**
	 * Null or missing items print as empty: the items a, null, 7 give "[a,,7]".
	 */
	public String toString()
	{
	   StringBuilder buf = new StringBuilder();
	   buf.append("[");
	   
	   if (items.size() > 0)
	   {
	   		buf.append(getItem(0));
	   		
	   		for (int i = 1; i < items.size(); i++)
	   		{
	   			buf.append(",");
	   			buf.append(getItem(i));
	   		}
	   }

	   buf.append("]");
	   return buf.toString();
	}
}

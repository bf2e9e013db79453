/*
 * Declares a name-keyed attribute interface that other classes implement. Values are read and
 * written as strings by name, optionally at an index, or whole as a HashMap or Vector, and a
 * modified flag can be set and queried. Most accessors may throw ProcessingException; listNames,
 * listChildren, setModified and isModified declare no exceptions.
 */
package CalnoFen;

import java.util.HashMap;
import java.util.Vector;

/**
 * 
 * Java <-> common script bridge

*/
public interface Bridge
{
	public String getAttribute(String inName) throws ProcessingException;
	public String getAttributeAt(String inName, int inIndex) throws ProcessingException;
	public int getAttributeInt(String inName) throws ProcessingException;


	public String[] listNames();
	public String[] listChildren(String inName);

	
	public void setAttribute(String inName, String inValue) throws ProcessingException;
	public void setAttributeAt(String inName, String inValue, int inIndex) throws ProcessingException;
	public void removeAttribute(String inName) throws ProcessingException;

	public void copyFrom(Bridge inValue) throws ProcessingException;

	public void setModified(boolean inValue);
	public boolean isModified();

	// map/collection support
	public HashMap getMap() throws ProcessingException;
	public void setMap(HashMap inValue) throws ProcessingException;

	// list/collection support
	public Vector getList() throws ProcessingException;
	public void setList(Vector inValue) throws ProcessingException;


	public void setValue(String inValue, String inFormatOrRegex) throws ProcessingException;
	public void setValues(String inMax, Vector inFormatOrRegex) throws ProcessingException;

	public String getName(int inIndex) throws ProcessingException;
}

package CalnoFen;

import java.util.Iterator;
import java.util.Vector;

public class AliasList 
{
	//Supporting ordered array list
	private Vector<AliasEntry> entries;
	
	//
	// Ctor's
	//
	
	/**
	* Constructor
	*/
	public AliasList()
	{
		entries = new Vector<AliasEntry>();
	}
	
	//
	// class specific methods
	//

  public AliasList add(AliasEntry e)
  {
    entries.add(e);
    return this;
  }

	/**
	 *  get all aliases
	 *
	 * @return
	 */
	public Vector<AliasEntry> getEntries()
	{
		return entries;
	}

	/**
	 *  find a key in the aliases
	 *
	 * @param c
	 * @return
	 */
	public boolean contains(String c)
	{
		c = StringUtils.normalize(c);

    Iterator i = entries.iterator();
		while (i.hasNext()) 
    {
      AliasEntry e = (AliasEntry) i.next ();
      if (c.equals(e.getName()) || c.equals(e.getAlias()))
				return true;
		}

		return false;
	}

	/**
	 *  find a key in the aliases
	 *
	 * @param c
	 * @return
	 */
	public AliasEntry find(String c)
	{
		c = StringUtils.normalize(c);

    Iterator i = entries.iterator();
		while (i.hasNext()) 
    {
      AliasEntry e = (AliasEntry) i.next ();
      if (c.equals(e.getName()) || c.equals(e.getAlias()))
				return e;
		}

		return null;
	}
}

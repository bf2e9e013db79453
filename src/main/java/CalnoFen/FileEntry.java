/*
 * Holds one file listing entry: name, owner, group, path, link target, permission flag bits and a
 * parent entry. copy builds an entry with the same field values and the same parent reference, and
 * the permission checks turn the flag bits into Unix-style listing strings.
 */
package CalnoFen;

public class FileEntry
{
	private String name;
	private String owner;
	private String group;
	private String path;
	private String linkTarget;
	private int flags;
	private FileEntry parent;
	
	public FileEntry()
	{
		name = "";
		owner = "";
		group = "";
		path = "";
		linkTarget = "";
		// 0xFFFF sets every bit tested below, so a default entry reports all permissions.
		flags = 0xFFFF;
		parent = null;
	}
		
	public FileEntry(String name, String owner, String group, 
		String path, int flags )
	{
		this.name = name;
		this.owner = owner;
		this.group = group;
		this.path = path;
		this.flags = flags;
		this.linkTarget = "";
		this.parent = null;
	}

	public String getName()
	{
		return name;
	}
	
	public String getOwner()
	{
		return owner;
	}
	
	public String getGroup()
	{
		return group;
	}
	
	public String getPath()
	{
		// An empty path is reported as the root path "/".
		return StringUtils.isEmpty(path) ? "/" : path;
	}
	
	public String getLinkTarget()
	{
		return linkTarget;
	}
	
	public String getBaseName()
	{
		return name;
	}
	
	public void setGroup( String group )
	{
		this.group = group;
	}
	
	public void setPath( String path )
	{
		this.path = path;
	}
	
	public void setLinkTarget( String link )
	{
		linkTarget = link;
	}
	
	public FileEntry copy()
	{
		FileEntry entry = new FileEntry( name, owner, group, path, flags );
		entry.linkTarget = linkTarget;
		entry.parent = parent;
		return entry;
	}
		
	public boolean isOwnerRead()
	{
		return (flags & 0x1) == 1;
	}
	
	public boolean isOwnerWrite()
	{
		return (flags & 0x2) == 2;
	}
	
	public boolean isOtherRead()
	{
		return (flags & 0x100) == 256;
	}

	public boolean isOtherWrite()
	{
		return (flags & 0x200) == 512;
	}
	
	public boolean isOtherExecute()
	{
		return (flags & 0x400) == 1024;
	}
	
	public String getPermissionString()
	{
		// Any of the other read, write or execute bits gives the writable string; for example,
		// flags 0x100 give "-rw-r--r--".
		if ( isOtherRead() || isOtherExecute() || isOtherWrite() )
			return "-rw-r--r--";
		else
			return "-r--r--r--";
	}
	
	public String getDirPermissionString()
	{
		// Either owner bit gives the writable directory string; flags 0 give "dr-xr-xr-x".
		if (isOwnerRead()|| isOwnerWrite() )
			return "drwxr-xr-x";
		return "dr-xr-xr-x";
	}
	
	public void setParent( FileEntry p )
	{
		parent = p;
	}
	
	@Override public Object clone() throws CloneNotSupportedException
	{
		return copy(); 
	}
}

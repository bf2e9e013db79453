/*
 * Reads space- or semicolon-separated file details by position, using field tags taken from a
 * header. Tags filename, filetime and filesize are recognised in any letter case, and others are
 * skipped. filetime may appear more than once, with its values joined by spaces. For example,
 * header "filename filetime filetime filesize" with data "a.bin t1 t2 42" gives name a.bin, time
 * "t1 t2" and size 42.
 */
package CalnoFen;

import java.util.StringTokenizer;
import java.util.Vector;

class FileInfoParser
{
	private String[] tokens = null; 
	private String header = null;
	private boolean complete = false;
	private long fileSize = 0;
	private String fileTime = "";
	private String fileName = "";
	
	
	FileInfoParser(String header)
	{
		setHeader(header);
	}
	
	public String getHeader()
	{
		return header;
	}
	
	public void setHeader(String header)
	{
		Vector vtokens = new Vector();
		StringTokenizer st = new StringTokenizer(header, " ;");
		while (st.hasMoreTokens()) vtokens.add(st.nextToken().trim());
		tokens = (String[])vtokens.toArray(new String[0]);
		
		this.header = header;
	}
	
	public boolean isComplete()
	{
		return complete;
	}
	
	public long getFileSize()
	{
		return fileSize;
	}
	
	public String getFileTime()
	{
		return fileTime;
	}
	
	public String getFileName()
	{
		return fileName;
	}
	
	public void parse(String data)
	{
		StringTokenizer st = new StringTokenizer(data, " ;");
		// Stops when either tags or data tokens run out, so extra tokens are ignored; a
		// non-numeric size makes Long.parseLong throw before complete is set.
		for (int i=0; i<tokens.length && st.hasMoreTokens(); ++i)
		{
			String text = st.nextToken();
			String tag = tokens[i];
			if (tag.equalsIgnoreCase("filename")) fileName = text;
			else if (tag.equalsIgnoreCase("filetime")) 
			{
				if (fileTime.length()>0) fileTime += " ";
				fileTime += text;
			}
			else if (tag.equalsIgnoreCase("filesize")) fileSize = Long.parseLong(text);
		}
		complete = true;
	}
}

package CalnoFen;

import java.io.File;
import java.io.InputStream;

/**
 * A body part of a MIME message: its content type and disposition, and where
 * the data comes from (a file path or a stream).
 */
public class MessagePart implements Cloneable
{
	protected String name = "";
	private String fileName = "";
	private String filePath = "";
	private String contentType = "";
	private String disposition = "";
	private InputStream dataStream = null;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = (name == null) ? "" : name;
	}

	// File name given in the Content-Disposition header.
	public void setFileName(String fileName)
	{
		this.fileName = (fileName == null) ? "" : fileName;
	}

	public String getFileName()
	{
		return fileName;
	}

	// Local file the part's data is read from.
	public void setFilePath(String filePath)
	{
		this.filePath = (filePath == null) ? "" : filePath;
		if (this.filePath.length() > 0 && fileName.length() == 0)
		{
			fileName = new File(this.filePath).getName();
		}
	}

	public String getFilePath()
	{
		return filePath;
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setContentType(String contentType)
	{
		this.contentType = (contentType == null) ? "" : contentType;
	}

	public String getDisposition()
	{
		return disposition;
	}

	public void setDisposition(String disposition)
	{
		this.disposition = (disposition == null) ? "" : disposition;
	}

	public InputStream getDataStream()
	{
		return dataStream;
	}

	public void setDataStream(InputStream dataStream)
	{
		this.dataStream = dataStream;
	}

	// Name shown for the part: its name, else its file name.
	public String getDisplayName()
	{
		return (name.length() > 0) ? name : fileName;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}

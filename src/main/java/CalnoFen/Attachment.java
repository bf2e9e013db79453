/*
 * Builds a MessagePart whose disposition is always "attachment", applying content type, file name,
 * name and stream from the constructor only when they are non-empty or non-null. The setters are
 * routed so that the base file name follows the name, or the display name, once a stream is
 * present, while setFileName stores a file path instead.
 */
package CalnoFen;

import java.io.InputStream;

public class Attachment extends MessagePart
{
  public Attachment()
  {
    // Empty strings and a null stream skip every setter, so only the disposition gets set.
    this("", "", null, "");
  }

  public Attachment(String fileName, String name, InputStream stream, String contentType)
  {
    if (contentType.length() > 0) {
      setContentType(contentType);
    }
    if (fileName.length() > 0) {
      setFileName(fileName);
    }
    if (name.length() > 0) {
      setName(name);
    }
    if (stream != null) {
      setStream(stream);
    }
    setDisposition("attachment");
  }

  @Override
  public String getName() {
    return this.name;
  }

  public InputStream getInputStream() {
    return getDataStream();
  }

  @Override
  public void setName(String name) {
    super.setName(name);
    if (getInputStream() != null)
      super.setFileName(name);
  }

  @Override
  public void setFileName(String fileName)
  {
    setFilePath(fileName);
  }

  public void setStream(InputStream stream)
  {
    if (stream != null) {
      super.setFileName(getDisplayName());
    }
    setDataStream(stream);
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }
}

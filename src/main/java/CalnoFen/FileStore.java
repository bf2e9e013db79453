package CalnoFen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileStore
{
  public InputStream openInput(final String path, final String relativeTo,
                               final boolean useBusinessDateTime)
    throws IOException, ProcessingException;

  public OutputStream openOutput(final String path, final String relativeTo,
                                 final boolean useBusinessDateTime)
    throws IOException, ProcessingException;

  /**
   * Read the text from the file at the specified path.
   * @param path String
   * @return String
   * @throws IOException
   * @throws ProcessingException
   */
  public String readText(String path)
    throws IOException, ProcessingException;

  /**
   * Get the length of the file at the specified path.
   * @param path String
   * @return long
   * @throws IOException
   * @throws ProcessingException
   */
  public long getLength(String path)
    throws IOException, ProcessingException;

}

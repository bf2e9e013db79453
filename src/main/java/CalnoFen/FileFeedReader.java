/*
 * Reads a feed file in 2048-byte chunks, hands each chunk as text to a fresh FeedParser, and turns
 * a parser error or an I/O failure into ProcessingException. The path is basePath followed by
 * suffix, optionally prefixed with a file scheme.
 */
package CalnoFen;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads feed data from a file.
 */
public class FileFeedReader implements FeedReader {

  private String suffix = "";
  private FeedParser feedParser = null;
  private String basePath = "";

  public FileFeedReader(String basePath) {
    this.basePath = basePath;
  }

  /**
   * Load data from a file.
   */
  @Override
  public void load(Context context, boolean newFullSync) throws ProcessingException {
    // This unresolved path is also the one quoted in the I/O error message.
    String filepath = basePath +  suffix;
    InputStream inputStream = null;

    try {
      byte[] buffer = new byte[2048];
      int bytesRead;
      String curFilepath = filepath;
      if (curFilepath.startsWith("file://")) {
        curFilepath = curFilepath.substring(7);
      }
      curFilepath = FilePaths.resolvePath(context, curFilepath);
      inputStream = new FileInputStream(curFilepath);
      // A new parser is created on each load, so parser state never carries over between calls.
      feedParser = new FeedParser(context);
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        // Only bytesRead bytes are converted, so a short final chunk does not pick up leftover
        // bytes from the previous read.
        String stringBuffer = ByteStrings.bytesToString(buffer, 0, bytesRead);
        feedParser.append(stringBuffer);
      }
      // Parser errors are checked only once the whole file has been fed in.
      if (feedParser.getErrorCode() != null) {
        throw new ProcessingException(feedParser.getErrorCode(), feedParser.getErrorMessage());
      }
    } catch (IOException ex) {
      throw new ProcessingException("rsb:call", "The feed file " + filepath 
        + " could not be read because of the following error. " + ApiException.getMessage2(ex));
    } finally {
      // A failure while closing is ignored so it cannot replace the result or an exception already
      // thrown.
      try { 
        if (inputStream != null) {
          inputStream.close(); 
        }
      } catch (IOException ignore) {}
    }

  }
}

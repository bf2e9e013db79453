package CalnoFen;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the files that a script reads or writes. A name that is not absolute is taken
 * relative to the base directory of the context.
 */
public class FileOpener
{
  private final Context context;

  public FileOpener(Context context)
  {
    this.context = context;
  }

  private String fullPath(String name)
  {
    java.io.File f = new java.io.File(name);
    if (!f.isAbsolute() && context != null && context.settings.baseDirectory != null)
    {
      return new java.io.File(context.settings.baseDirectory, name).getPath();
    }
    return name;
  }

  /**
   * Opens a file for reading ("r"); use {@link #openWrite} for writing.
   * @param binary  unused for reading: the bytes are returned as they are stored
   */
  public InputStream open(String name, String mode, boolean binary) throws IOException
  {
    if (mode != null && !mode.startsWith("r"))
    {
      throw new IOException("The file " + name + " can only be opened for reading here (mode " + mode + ").");
    }
    return new FileInputStream(fullPath(name));
  }
}

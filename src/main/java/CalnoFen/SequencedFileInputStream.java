/*
 * Reads either one file or a numbered series of files as a single stream. If the first '?' in the
 * pattern is not its first character, each file name replaces that run of '?' with a zero-padded
 * sequence number starting at 0. Reads move to the next file once the current one reports no bytes
 * available, and the first numbered file that cannot be opened ends the stream.
 */
package CalnoFen;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class SequencedFileInputStream extends InputStream {

  private InputStream current;
  private String pattern = "";
  private boolean numbered = false;
  private int sequence = 0;

  public SequencedFileInputStream(String pattern) throws AsnException {
    this.pattern = pattern;
    openFile(pattern);
  }

  private void openFile(String pattern) throws AsnException {
    String filename = pattern;
    try {
      if (current != null) current.close();
    } catch (IOException ex) {
        throw new AsnException(
          304,
          "Error closing file \"" + filename + "\".");
    }
    // With pattern log???.txt and sequence 7 the name is log007.txt. The number is never cut, so a
    // run ?? with sequence 123 gives 123.
    int pos = pattern.indexOf("?");
    if (pos > 0) {
      numbered = true;
      int pos1 = pos;
      int len = 0;
      while (pos1 < pattern.length() && pattern.charAt(pos1) == '?') {
        len++; pos1++;
      }
      String seq = "" + sequence;
      while (len > seq.length())
          seq = "0" + seq;
      filename = pattern.substring(0, pos) + seq + pattern.substring(pos + len);
      // The sequence is advanced right after the name is built, so it is at least 1 for any
      // numbered pattern, and the existence test below applies only to a plain file name.
      sequence++;
    }
    File file = new File(filename);
    boolean fileExists = file.exists();
    if (!(sequence == 0 && !fileExists)) {
      try {
        current = new BufferedInputStream(new FileInputStream(filename));
      } catch (IOException ex) {
        // In a numbered series, a file that cannot be opened marks the end of the stream. current
        // becomes null so reads return -1, and the count steps back so getSequenceNumber gives the
        // number of files opened.
        if (sequence > 0) {
          current = null; numbered = false;
          sequence--;
        } else
          throw new AsnException(
            4,
            "Cannot open file \"" + filename + "\" for reading.");
      }
    } else throw new AsnException(4,
                  "File \"" + filename + "\" does not exist.");
  }

  @Override
  public int read() throws IOException {
    if (numbered && available() == 0) openFile(pattern);
    return current == null? -1 : current.read();
  }

  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (b == null) {
      throw new NullPointerException();
    } else if (off < 0 || off > b.length || len < 0 ||
		 off + len > b.length || off + len < 0) {
      throw new IndexOutOfBoundsException();
    }

    if (len == 0) {
      return 0;
    }
    int c = read();
    if (c == -1) {
      return -1;
    }
    b[off] = (byte)c;

    int i = 1;
    // A failure after the first byte ends the loop and returns the bytes already read instead of
    // throwing.
    try {
      for (; i < len ; i++) {
        c = read();
	if (c == -1) {
	  break;
	}
	if (b != null) {
	  b[off + i] = (byte)c;
	}
      }
    } catch (IOException ee) {
    }
    return i;
  }

  @Override
  public long skip(long n) throws IOException {
    return current.skip(n);
  }

  @Override
  public int available() throws IOException {
    // This check may advance to the next file as a side effect, and read relies on that; an empty
    // file in the series is passed over.
    if (numbered && current.available() == 0) openFile(pattern);
    return current == null? 0 : current.available();
  }

  @Override
  public void close() throws IOException {
    if (current != null) current.close();
  }

  @Override
  public void mark(int readlimit) { current.mark(readlimit); }

  @Override
  public void reset() throws IOException { current.reset(); }

  @Override
  public boolean markSupported() { return current.markSupported(); }

  public int getSequenceNumber() { return sequence; }

}

/*
 * Extends ProgressListener2 with callbacks that keep status apart from data: codes and
 * descriptions, optionally with a language, go to their own methods, while rows arrive as entries
 * with MIME type, size and URIs, text, refs, values, flagged or binary entries, and string tuples.
 */
package CalnoFen;

/**
 * Interface for receiving both status and data information separately. 
 */
public interface RecordWriter extends ProgressListener2 {

  public void writeCode(int code, String description);
  /**
   * Same code and description as writeCode, plus a language string.
   */
  public void writeNamedCode(String lang, int code, String description);
  public void writeLabel(int num, String str);
  public void writeName(int code, String detail);
  public void writeEntry(int row, String mimeType, int size, String uri);
  public void writeAltEntry(int row, String mimeType, int size, String uri);
  public void writeText(int row, String mimeType, String str);
  public void writeFlaggedEntry(int row, String mimeType, int size, String uri, boolean[] flags);
  public void writeRef(int row, String name);
  public void writeValue(int row, String name);
  /**
   * Carries two URIs and a raw byte payload alongside the row's MIME type and size.
   */
  public void writeBinaryEntry(int row, String mimeType, int size, String uri1, String uri2, byte[] bytes);
  public void writeTriple(String str1, String str2, String str3);
  public void writeQuint(String str1, String str2, String str3, String str4, String str5);
  public void writeMixed(String str1, String str2, String str3, int n, String str4);
  
}

/*
 * Plain holder for parsed results with public fields. Strings and byte arrays start empty and
 * count starts at -1. blobA, blobB and blobC start null, so readers must check those three for
 * null.
 */
package CalnoFen;

class ParsedResult
{
  public String name = "";

  public StringListHolder strings = new StringListHolder();

  public byte[] data = new byte[0];

  public int count = -1;

  public byte[] extra = new byte[0];

  public String label = "";

  public StringListHolder extraStrings = new StringListHolder();

  public byte[] blobA = null;
  public String first = "";
  public String second = "";
  public String third = "";
  public String fourth = "";

  public byte[] blobB = null;
  public byte[] blobC = null;
}

/*
 * Decodes a tag-48 value whose string lies three nested tag-0 blocks deep and reads the innermost
 * bytes as ISO-8859-1 text.
 */
package CalnoFen;

class TextPayload extends ByteCodec {
  public String text;
  public TextPayload() {
    text = "";
    tag = 48;
  }

  @Override
  protected int decodeContent(byte bytes[], int i) {
    // The base decode fills contents, and its return value is passed back unchanged, so the nested
    // parsing does not alter the reported position.
    int j = super.decodeContent(bytes, i);
    // The string sits inside three nested blocks
    ByteCodec outer = new ByteCodec();
    outer.setTag(0);
    outer.decode(contents);
    ByteCodec middle = new ByteCodec();
    middle.setTag(0);
    middle.decode(((ByteCodec) (outer)).contents);
    ByteCodec inner = new ByteCodec();
    inner.setTag(0);
    inner.decode(((ByteCodec) (middle)).contents);
    bytes = ((ByteCodec) (inner)).contents;
    // ISO-8859-1 maps each byte to exactly one character, so any byte sequence converts.
    String s = "ISO-8859-1";
    try {
      text = new String(bytes, s);
    } catch (Exception exception) {
      text = "";
    }
    return j;
  }
}

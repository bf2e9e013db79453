package CalnoFen;

class TextPayload extends ByteBlock {
  public String text;
  public TextPayload() {
    text = "";
    tag = 48;
  }

  @Override
  protected int decode(byte bytes[], int i) {
    int j = super.decode(bytes, i);
    // The string sits inside three nested blocks
    ByteBlock outer = new ByteBlock();
    outer.setTagged(false);
    outer.parse(data);
    ByteBlock middle = new ByteBlock();
    middle.setTagged(false);
    middle.parse(((ByteBlock) (outer)).data);
    ByteBlock inner = new ByteBlock();
    inner.setTagged(false);
    inner.parse(((ByteBlock) (middle)).data);
    bytes = ((ByteBlock) (inner)).data;
    String s = "ISO-8859-1";
    try {
      text = new String(bytes, s);
    } catch (Exception exception) {
      text = "";
    }
    return j;
  }
}

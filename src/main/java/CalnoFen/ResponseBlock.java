/*
 * Encodes and decodes a tagged pair of UTF-8 strings. encode writes both into a scratch buffer and
 * wraps them with tag 48. decodeContent reads them back in the same order and stops at the first
 * one that fails.
 */
package CalnoFen;

class ResponseBlock extends ByteCodec
{
  Utf8Text first = new Utf8Text();
  Utf8Text second = new Utf8Text();

  public ResponseBlock()
  {
    this.tag = 48;
  }

  @Override
  public void encode(BerBuffer output)
  {
    BerBuffer content = new BerBuffer();
    this.first.encode(content);
    this.second.encode(content);

    content.wrap(this.tag);
    output.write(content.toByteArray());
  }

  @Override
  protected int decodeContent(byte[] data, int position)
  {
    position = this.first.decode(data, position);
    // An early return hands back the position reached so far and skips finishDecode.
    if (!this.first.decoded) return position;
    position = this.second.decode(data, position);
    if (!this.second.decoded) return position;
    return finishDecode(data, position);
  }
}

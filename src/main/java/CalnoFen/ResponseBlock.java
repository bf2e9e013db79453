package CalnoFen;

class ResponseBlock extends MessageBase
{
  Utf8Text first = new Utf8Text();
  Utf8Text second = new Utf8Text();

  public ResponseBlock()
  {
    this.tag = 48;
  }

  @Override
  public void writeTo(BerBuffer output)
  {
    BerBuffer content = new BerBuffer();
    this.first.writeTo(content);
    this.second.writeTo(content);

    content.wrap(this.tag);
    output.append(content.toByteArray());
  }

  @Override
  protected int readLength(byte[] data, int position)
  {
    position = this.first.decode(data, position);
    if (!this.first.decoded) return position;
    position = this.second.decode(data, position);
    if (!this.second.decoded) return position;
    return finishDecode(data, position);
  }
}

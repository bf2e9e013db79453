/*
 * Container that encodes its elements, each of which must be a TextPayload, as one value wrapped
 * with the tag set in the constructor.
 */
package CalnoFen;

class DistributionPointsList extends AbstractContainer {
  public DistributionPointsList() {
    tag = 48;
  }

  @Override
  public void encode(BerBuffer sb) throws EdiParseException {
    // Elements go into a separate buffer first, so the whole content can be wrapped with the tag
    // before it is written to sb.
    BerBuffer bSB = new BerBuffer();
    for(int i = 0; i < elements.size(); i++ ) {
      if (!(elements.get(i) instanceof TextPayload)) {
        // An element of any other type stops the whole encoding.
        throw new EdiParseException(222, "Type validation error in DistributionPoints.");
      }
      TextPayload value = (TextPayload) elements.get(i);
      value.encode(bSB);
    }
    bSB.wrap(tag);
    sb.write(bSB.toByteArray());
  }

  @Override
  protected ByteCodec createElement() {
    return new TextPayload();
  }
}

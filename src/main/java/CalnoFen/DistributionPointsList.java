package CalnoFen;

class DistributionPointsList extends AsnListBase {
  public DistributionPointsList() {
    tag = 48;
  }

  @Override
  public void validateAndWrite(AsnBuffer sb) throws EdiParseException {
    AsnBuffer bSB = new AsnBuffer();
    for(int i = 0; i < items.size(); i++ ) {
      if (!(items.get(i) instanceof TextPayload)) {
        throw new EdiParseException(222, "Type validation error in DistributionPoints.");
      }
      TextPayload value = (TextPayload) items.get(i);
      value.encode(bSB);
    }
    bSB.wrapWithTag(tag);
    sb.append(bSB.toBytes());
  }

  @Override
  protected ByteBlock createItem() {
    return new TextPayload();
  }
}

/*
 * Encodes its elements one after another into a scratch buffer, wraps them under the tag set in
 * the constructor, and writes the result to the target.
 */
package CalnoFen;

class SetOfAttributes extends AbstractContainer {

  public SetOfAttributes() {
    tag  = 0x31;
  }

  @Override
  public void encode(BerBuffer tb) throws AsnException {
    BerBuffer b = new BerBuffer();
    for (int i = 0; i < elements.size(); ++i) {
      // Every element must be a RequestBase; the first that is not aborts with AsnException 222,
      // and tb stays untouched because output goes to the scratch buffer first.
      if (!(elements.get(i) instanceof RequestBase)) {
        throw new AsnException(222, "Type validation error in PKCS12AttrSet.");
      }
      ((RequestBase) elements.get(i)).encode(b);
    }
    b.wrap(tag);
    tb.write(b.toByteArray());
  }

  @Override
  protected ByteCodec createElement() {
    return new RequestBase();
  }
}

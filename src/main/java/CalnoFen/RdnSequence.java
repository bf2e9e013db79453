/*
 * An ASN.1 container with tag 48, which is the universal constructed SEQUENCE, and every element
 * must be a RelativeDistinguishedName. encode writes each element into a scratch buffer, wraps
 * that buffer with the tag and copies the bytes to the destination. createElement supplies new
 * elements of that type.
 */
package CalnoFen;

class RdnSequence extends AbstractContainer {

	public RdnSequence()
	{
		tag = 48;
	}

	@Override
	public void encode(BerBuffer destination) throws AsnException {
		BerBuffer writer = new BerBuffer();

		for (int elem = 0; elem < elements.size(); elem++) {
			// Any other element type throws AsnException 222 before anything is written to
			// destination.
			if( !(elements.get(elem) instanceof RelativeDistinguishedName)) {
				throw new AsnException(222, "Type validation error in RDNSequence.");
			}
			((RelativeDistinguishedName)elements.get(elem)).encode(writer);
		}

		writer.wrap(tag);	// sequence
		destination.write(writer.toByteArray());
	}

	@Override
	protected ByteCodec createElement() {
		return new RelativeDistinguishedName();
	}
}

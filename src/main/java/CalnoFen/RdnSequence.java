package CalnoFen;

class RdnSequence extends AbstractContainer {

	public RdnSequence()
	{
		tagNumber = 48;
	}

	@Override
	public void encode(BerBuffer destination) throws AsnException {
		BerBuffer writer = new BerBuffer();

		for (int elem = 0; elem < elements.size(); elem++) {
			if( !(elements.get(elem) instanceof RdnEntry)) {
				throw new AsnException(222, "Type validation error in RDNSequence.");
			}
			((RdnEntry)elements.get(elem)).encode(writer);
		}

		writer.writeTag(tagNumber);	// sequence
		destination.writeBytes(writer.toBytes());
	}

	@Override
	protected ByteCodec createElement() {
		return new RdnEntry();
	}
}

/*
 * Encodes a list of ContentInfo elements as one BER SEQUENCE OF. Each element is encoded into a
 * scratch buffer, which is then wrapped with the list's tag and appended to the caller's buffer.
 */
package CalnoFen;

@SuppressWarnings("serial")
class ContentInfoList extends AbstractContainer {

	public ContentInfoList() {
		tag = 48;
	}

	// <ContentInfos> ::= SEQUENCE OF ContentInfo
	@Override
	public void encode(final BerBuffer buffer) throws AsnException {
		final BerBuffer entryList = new BerBuffer();

		for(int i = 0; i < elements.size(); ++i) {
			// Entries accumulate in entryList first, so a non-ContentInfo element aborts encoding
			// before any bytes reach the caller's buffer.
			if(!(elements.get(i) instanceof ContentInfo)) {
				throw new AsnException(222, "Type validation error in ContentInfos.");
			}

			((ContentInfo)elements.get(i)).encode(entryList);
		}
		entryList.wrap(tag);

		buffer.write(entryList.toByteArray());
	}

	@Override
	protected ByteCodec createElement() {
		return new ContentInfo();
	}
}

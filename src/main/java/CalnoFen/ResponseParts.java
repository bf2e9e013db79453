/*
 * Parses one response section, chosen by peeking its tag: tags 160 to 163 fill the matching
 * numbered section field, and any other tag fills the general section. A call sets only the field
 * it matches, so repeated calls add sections.
 */
package CalnoFen;

class ResponseParts {
	public DefaultSection generalSection = null;
	public FirstSection firstSection = null;
	public SecondSection secondSection = null;
	public ThirdSection thirdSection = null;
	public FourthSection fourthSection = null;

	public void parseSection(final Encoder reader) {
		final int tagNumber = reader.peekTag();
		if(tagNumber == 160) {
			firstSection = new FirstSection();
			firstSection.parse(reader, tagNumber);
		} else if (tagNumber == 161) {
			Encoder secondSectionReader = null;
			// This section is parsed from its own copy of the bytes by a separate Encoder, and any
			// exception is swallowed, so secondSection may be left unset or partly filled.
			final byte[] data = reader.readBytes();
			try {
				secondSectionReader = new Encoder(data);
				secondSection = new SecondSection();
				secondSection.parse(secondSectionReader, tagNumber);
			} catch (Exception e) {
				// Parse errors in this section are ignored
			}
		} else if(tagNumber == 162) {
			thirdSection = new ThirdSection();
			thirdSection.parse(reader, tagNumber);
		} else if (tagNumber == 163) {
			fourthSection = new FourthSection();
			fourthSection.parse(reader, tagNumber);
		} else {
			generalSection = new DefaultSection();
			generalSection.parse(reader);
		}
	}
}

package CalnoFen;

/** Receives the events of {@link XmlReader} while it parses (element text is passed as written, still escaped). */
interface XmlHandler
{
	void startElement(String namespaceURI, String localName, String qName, boolean isEmptyElement);

	void endElement(String namespaceURI, String localName, String qName, boolean isEmptyElement);

	void characters(String value);

	void onComment(String text);

	void onProcessingInstruction(String text);

	void onError(int errorCode, String message);

	/** The attributes of the element being started, as name/value pairs. */
	void onAttributes(String qName, String[] attrs);

	void onCdata(String text);

	void onEntity(String name);

	void onDoctype(String text);

	void onAttribute(String name, String value);

	void onNotation(String name, String value);
}

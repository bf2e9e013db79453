package CalnoFen;

/**
 * Events of the EDI document writer components (XmlWriter2 forwards them to its listener):
 * document type, messages, row flags, parties, parsed elements, documents, generated ranges,
 * envelopes, element text and auxiliary blocks.
 */
public interface BaseMarker
{
	void onDocumentType(int id);

	void onEvent(int id, String text);

	void setFlags(int typeId, int rowsCount, boolean[] rowsIds);

	void onParties(String senderName, String receiverName);

	void onParsed(int typeId, String p, String p_c);

	void onDocument(int typeId, String p, String p_c, long docId, String id_i_dash, String id_i_docName, String id_i_source);

	void onGenerated(int typeId, long docStartOffset, long docLength, int docTypeId);

	void onEnvelope(byte[] docByteBuffer, String interchangeAttributes, String envId, String envSrc, String envDst, boolean[] envCharacters);

	void onElement(String text);

	void beforeAuxiliary(int typeId);

	void afterAuxiliary(int typeId, long docStartOffset, int docLength, byte[] docByteBuffer);
}

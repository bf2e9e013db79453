package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

/**
 * An ebMS 3 user message as sent by AS4 (SOAP 1.2 with attachments): the
 * eb:Messaging header (message id, parties, service, action, conversation)
 * in the SOAP part and the payload as a MIME part referenced by cid.
 */
class RequestEnvelope
{
	static final String EBMS_NS = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";
	static final String SOAP_NS = "http://www.w3.org/2003/05/soap-envelope";

	final String messageId;
	final String action;
	final String service;
	final String fromParty;
	final String toParty;
	final String conversationId;
	final String payloadName;
	final byte[] payload;
	final String timestamp = Instant.now().toString();
	private final String boundary = "MIMEBoundary_" + Long.toHexString(System.nanoTime());

	RequestEnvelope(String messageId, String action, String service, String fromParty, String toParty,
		String conversationId, String payloadName, byte[] payload)
	{
		this.messageId = messageId;
		this.action = action;
		this.service = service;
		this.fromParty = fromParty;
		this.toParty = toParty;
		this.conversationId = conversationId;
		this.payloadName = payloadName;
		this.payload = payload;
	}

	String getContentType()
	{
		return "multipart/related; type=\"application/soap+xml\"; boundary=\"" + boundary + "\"; start=\"<soap@envelope>\"";
	}

	private String soap()
	{
		XmlWriter xml = new XmlWriter(null, null);
		xml.setIndent("");
		xml.setNewLine("");
		xml.writeXmlDeclaration("1.0", true, false);
		xml.startElement("S12:Envelope", SOAP_NS);
		xml.writeAttribute("xmlns:eb", null, EBMS_NS);
		xml.startElement("S12:Header", SOAP_NS);
		xml.startElement("eb:Messaging", EBMS_NS);
		xml.writeAttribute("S12:mustUnderstand", SOAP_NS, "true");
		xml.startElement("eb:UserMessage", EBMS_NS);
		xml.startElement("eb:MessageInfo", EBMS_NS);
		xml.writeElement("eb:Timestamp", EBMS_NS, timestamp);
		xml.writeElement("eb:MessageId", EBMS_NS, messageId);
		xml.endElement();
		xml.startElement("eb:PartyInfo", EBMS_NS);
		party(xml, "eb:From", fromParty, "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/initiator");
		party(xml, "eb:To", toParty, "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/responder");
		xml.endElement();
		xml.startElement("eb:CollaborationInfo", EBMS_NS);
		xml.writeElement("eb:Service", EBMS_NS, service);
		xml.writeElement("eb:Action", EBMS_NS, action);
		xml.writeElement("eb:ConversationId", EBMS_NS, conversationId);
		xml.endElement();
		if (payload != null)
		{
			xml.startElement("eb:PayloadInfo", EBMS_NS);
			xml.startElement("eb:PartInfo", EBMS_NS);
			xml.writeAttribute("href", null, "cid:" + payloadName);
			xml.endElement();
			xml.endElement();
		}
		xml.endElement();
		xml.endElement();
		xml.endElement();
		xml.writeElement("S12:Body", SOAP_NS, "");
		xml.finish();
		return new String(xml.getBytes(), StandardCharsets.UTF_8);
	}

	private static void party(XmlWriter xml, String element, String party, String role)
	{
		xml.startElement(element, EBMS_NS);
		xml.writeElement("eb:PartyId", EBMS_NS, party);
		xml.writeElement("eb:Role", EBMS_NS, role);
		xml.endElement();
	}

	// The whole multipart/related body.
	byte[] toBytes()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String head = "--" + boundary + "\r\nContent-Type: application/soap+xml; charset=UTF-8\r\nContent-ID: <soap@envelope>\r\n\r\n"
			+ soap() + "\r\n";
		out.writeBytes(head.getBytes(StandardCharsets.UTF_8));
		if (payload != null)
		{
			out.writeBytes(("--" + boundary + "\r\nContent-Type: application/octet-stream\r\nContent-Transfer-Encoding: binary\r\n"
				+ "Content-ID: <" + payloadName + ">\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.writeBytes(payload);
			out.writeBytes("\r\n".getBytes(StandardCharsets.US_ASCII));
		}
		out.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
		return out.toByteArray();
	}
}

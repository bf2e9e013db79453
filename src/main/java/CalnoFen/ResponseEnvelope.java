package CalnoFen;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The ebMS 3 signal message an AS4 partner answers with: a receipt, or an
 * eb:Error (code, severity, description), with the id of the message it refers to.
 */
class ResponseEnvelope
{
	String messageId = "";
	String refToMessageId = "";
	String timestamp = "";
	boolean receipt = false;
	String errorCode = "";
	String severity = "";
	String errorDescription = "";

	// Reads the SOAP envelope (the root part of a multipart/related answer, or the whole body).
	static ResponseEnvelope parse(String contentType, byte[] body)
	{
		String soap = new String(body, StandardCharsets.UTF_8);
		String boundary = HeaderParser.getParam(HeaderParser.parseParams(contentType == null ? "" : contentType), "boundary");
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/") && boundary.length() > 0)
		{
			int start = soap.indexOf("--" + boundary);
			int head = soap.indexOf("\r\n\r\n", start);
			int end = soap.indexOf("\r\n--" + boundary, head);
			if (start < 0 || head < 0 || end < 0)
			{
				throw new EdiParseException(1303, "The AS4 answer is not a complete multipart message.");
			}
			soap = soap.substring(head + 4, end);
		}
		ResponseEnvelope response = new ResponseEnvelope();
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(soap.getBytes(StandardCharsets.UTF_8)));
			NodeList signals = doc.getElementsByTagNameNS(RequestEnvelope.EBMS_NS, "SignalMessage");
			if (signals.getLength() == 0)
			{
				throw new EdiParseException(1304, "The AS4 answer has no ebMS signal message.");
			}
			Element signal = (Element) signals.item(0);
			response.messageId = text(signal, "MessageId");
			response.refToMessageId = text(signal, "RefToMessageId");
			response.timestamp = text(signal, "Timestamp");
			response.receipt = signal.getElementsByTagNameNS(RequestEnvelope.EBMS_NS, "Receipt").getLength() > 0;
			NodeList errors = signal.getElementsByTagNameNS(RequestEnvelope.EBMS_NS, "Error");
			if (errors.getLength() > 0)
			{
				Element error = (Element) errors.item(0);
				response.errorCode = error.getAttribute("errorCode");
				response.severity = error.getAttribute("severity");
				response.errorDescription = error.getAttribute("shortDescription") + ": " + text(error, "Description");
				if (error.getAttribute("refToMessageInError").length() > 0)
				{
					response.refToMessageId = error.getAttribute("refToMessageInError");
				}
			}
		}
		catch (EdiParseException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new EdiParseException(1304, "The AS4 answer is not a SOAP envelope: " + ex.getMessage());
		}
		return response;
	}

	private static String text(Element parent, String name)
	{
		NodeList list = parent.getElementsByTagNameNS(RequestEnvelope.EBMS_NS, name);
		return (list.getLength() == 0) ? "" : list.item(0).getTextContent().trim();
	}
}

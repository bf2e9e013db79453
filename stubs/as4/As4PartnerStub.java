/*
 * As4PartnerStub -- a small stand-in for an AS4 (ebMS 3.0) trading partner's receiving access point. It is NOT a
 * real access point: no WS-Security, no pulling, nothing is kept; each received payload is printed to stdout.
 *
 * Start (single-file launch, JDK 17+, no build needed):
 *     java stubs/as4/As4PartnerStub.java <port> [party-id] [user] [password]
 * port 0 picks a free port; the first line printed is "listening <port>". party-id defaults to "PARTNER".
 * When user/password are given, HTTP Basic credentials are required (401 otherwise).
 *
 * What it answers to a POST (SOAP 1.2 with attachments, multipart/related, or a bare SOAP envelope):
 *  - an eb:SignalMessage with eb:Receipt (HTTP 200) that refers to the eb:UserMessage's MessageId;
 *  - an eb:Error (HTTP 500): EBMS:0003 ValueInconsistent when eb:To/eb:PartyId is not its party id,
 *    EBMS:0011 ExternalPayloadError when a eb:PartInfo href="cid:..." has no MIME part with that Content-ID,
 *    EBMS:0009 InvalidHeader when there is no eb:Messaging/eb:UserMessage.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class As4PartnerStub
{
	static final String EB = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";
	static String party = "PARTNER";
	static String credentials = null;

	public static void main(String[] args) throws Exception
	{
		if (args.length > 1)
			party = args[1];
		if (args.length > 3)
			credentials = "Basic " + Base64.getEncoder().encodeToString((args[2] + ":" + args[3]).getBytes(StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", As4PartnerStub::handle);
		server.start();
		System.out.println("listening " + server.getAddress().getPort());
		System.out.flush();
	}

	static void handle(HttpExchange ex) throws java.io.IOException
	{
		try
		{
			if (credentials != null && !credentials.equals(ex.getRequestHeaders().getFirst("Authorization")))
			{
				reply(ex, 401, "text/plain", "401 Authorization Required");
				return;
			}
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String soap = body;
			Set<String> contentIds = new HashSet<>();
			String boundary = param(contentType, "boundary");
			if (contentType.toLowerCase().startsWith("multipart/") && !boundary.isEmpty())
			{
				soap = null;
				String dash = "--" + boundary;
				int pos = body.indexOf(dash);
				while (pos >= 0 && !body.startsWith(dash + "--", pos))
				{
					int head = body.indexOf("\r\n\r\n", pos);
					int next = body.indexOf("\r\n" + dash, head);
					String headers = body.substring(pos + dash.length() + 2, head);
					String cid = header(headers, "Content-ID").replace("<", "").replace(">", "");
					if (soap == null && header(headers, "Content-Type").toLowerCase().contains("soap+xml"))
						soap = body.substring(head + 4, next);
					else
					{
						contentIds.add(cid);
						System.out.println("payload " + cid + " " + (next - head - 4) + " bytes");
					}
					pos = next + 2;
				}
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(soap.getBytes(StandardCharsets.ISO_8859_1)));
			NodeList users = doc.getElementsByTagNameNS(EB, "UserMessage");
			if (users.getLength() == 0)
			{
				error(ex, "", "EBMS:0009", "InvalidHeader", "No eb:UserMessage in eb:Messaging.");
				return;
			}
			Element user = (Element) users.item(0);
			String messageId = text(user, "MessageId");
			Element to = (Element) user.getElementsByTagNameNS(EB, "To").item(0);
			if (to == null || !party.equals(text(to, "PartyId")))
			{
				error(ex, messageId, "EBMS:0003", "ValueInconsistent", "This access point is " + party + ".");
				return;
			}
			NodeList parts = user.getElementsByTagNameNS(EB, "PartInfo");
			for (int i = 0; i < parts.getLength(); i++)
			{
				String href = ((Element) parts.item(i)).getAttribute("href");
				if (href.startsWith("cid:") && !contentIds.contains(href.substring(4)))
				{
					error(ex, messageId, "EBMS:0011", "ExternalPayloadError", "No MIME part for " + href + ".");
					return;
				}
			}
			String receipt = envelope(messageId, "<eb:Receipt><eb:UserMessage><eb:MessageInfo><eb:MessageId>" + escape(messageId)
				+ "</eb:MessageId></eb:MessageInfo></eb:UserMessage></eb:Receipt>");
			reply(ex, 200, "application/soap+xml; charset=UTF-8", receipt);
		}
		catch (Exception e)
		{
			reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	static void error(HttpExchange ex, String ref, String code, String shortDescription, String description) throws java.io.IOException
	{
		String signal = "<eb:Error errorCode=\"" + code + "\" severity=\"failure\" shortDescription=\"" + shortDescription
			+ "\" refToMessageInError=\"" + escape(ref) + "\" origin=\"ebMS\" category=\"Content\"><eb:Description xml:lang=\"en\">"
			+ escape(description) + "</eb:Description></eb:Error>";
		reply(ex, 500, "application/soap+xml; charset=UTF-8", envelope(ref, signal));
	}

	static String envelope(String ref, String signal)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S12:Envelope xmlns:S12=\"http://www.w3.org/2003/05/soap-envelope\""
			+ " xmlns:eb=\"" + EB + "\"><S12:Header><eb:Messaging S12:mustUnderstand=\"true\"><eb:SignalMessage><eb:MessageInfo>"
			+ "<eb:Timestamp>" + Instant.now() + "</eb:Timestamp><eb:MessageId>" + System.nanoTime() + "@" + party
			+ "</eb:MessageId>" + (ref.isEmpty() ? "" : "<eb:RefToMessageId>" + escape(ref) + "</eb:RefToMessageId>")
			+ "</eb:MessageInfo>" + signal + "</eb:SignalMessage></eb:Messaging></S12:Header><S12:Body/></S12:Envelope>";
	}

	static void reply(HttpExchange ex, int status, String type, String text) throws java.io.IOException
	{
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	static String text(Element parent, String name)
	{
		NodeList list = parent.getElementsByTagNameNS(EB, name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	static String header(String head, String name)
	{
		for (String line : head.split("\r\n"))
		{
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name))
				return line.substring(colon + 1).trim();
		}
		return "";
	}

	static String param(String value, String name)
	{
		for (String part : value.split(";"))
		{
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name))
			{
				String v = part.substring(eq + 1).trim();
				return v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
			}
		}
		return "";
	}

	static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

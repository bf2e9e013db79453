/*
 * BlobStoreStandIn -- a small stand-in for a cloud blob store that authenticates requests with the
 * "SharedKey" scheme (HMAC-SHA256 over a canonical "string to sign", as Azure Blob storage does).
 * It is NOT Azure: it keeps the blobs it is sent in memory, for as long as it runs.
 *
 * Start (single-file launch, JDK 17+, no build needed):
 *     java stubs/cloudstorage/BlobStoreStandIn.java [port] [account] [base64 key]
 * defaults: port 10000, account "devaccount", key base64("devkey-devkey-devkey-devkey-32b!").
 * It prints "listening <port>" once it accepts requests.
 *
 * What it answers (path = /<container>/<blob>):
 *  - every request must carry x-ms-date (within 15 minutes of now) and
 *    "Authorization: SharedKey <account>:<base64 HMAC-SHA256(key, string-to-sign)>", else 403;
 *    the string to sign is: VERB, Content-Encoding, Content-Language, Content-Length (empty when 0),
 *    Content-MD5, Content-Type, Date, If-Modified-Since, If-Match, If-None-Match, If-Unmodified-Since,
 *    Range (each followed by a newline), the x-ms-* headers as "name:value\n" sorted by lower-case
 *    name, then "/<account><path>" and "\n<param>:<value>" per query parameter sorted by name;
 *  - PUT /c/b with x-ms-blob-type: BlockBlob -> stores the body, 201;
 *  - GET /c/b -> 200 with the body and its Content-Type, 404 when there is no such blob;
 *  - GET /c?restype=container&comp=list -> 200 XML <EnumerationResults> with <Blob><Name>.. per blob;
 *  - DELETE /c/b -> 202, 404 when missing.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BlobStoreStandIn
{
	static final String[] SIGNED = { "Content-Encoding", "Content-Language", "Content-Length", "Content-MD5",
		"Content-Type", "Date", "If-Modified-Since", "If-Match", "If-None-Match", "If-Unmodified-Since", "Range" };

	static String account;
	static byte[] key;
	static final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
	static final Map<String, String> types = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 10000;
		account = args.length > 1 ? args[1] : "devaccount";
		key = Base64.getDecoder().decode(args.length > 2 ? args[2]
			: Base64.getEncoder().encodeToString("devkey-devkey-devkey-devkey-32b!".getBytes(StandardCharsets.US_ASCII)));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", BlobStoreStandIn::handle);
		server.start();
		System.out.println("listening " + server.getAddress().getPort());
		System.out.flush();
	}

	static void handle(HttpExchange ex) throws IOException
	{
		try
		{
			byte[] body = ex.getRequestBody().readAllBytes();
			String error = authenticate(ex, body.length);
			if (error != null)
			{
				send(ex, 403, "text/plain", error.getBytes(StandardCharsets.UTF_8));
				return;
			}
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			String method = ex.getRequestMethod();
			if (method.equals("GET") && "list".equals(query.get("comp")))
			{
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><EnumerationResults><Blobs>");
				String prefix = path.endsWith("/") ? path : path + "/";
				new TreeMap<>(blobs).keySet().stream().filter(k -> k.startsWith(prefix))
					.forEach(k -> xml.append("<Blob><Name>").append(k.substring(prefix.length())).append("</Name></Blob>"));
				xml.append("</Blobs></EnumerationResults>");
				send(ex, 200, "application/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
			}
			else if (method.equals("PUT"))
			{
				if (!"BlockBlob".equals(ex.getRequestHeaders().getFirst("x-ms-blob-type")))
				{
					send(ex, 400, "text/plain", "x-ms-blob-type must be BlockBlob".getBytes(StandardCharsets.UTF_8));
					return;
				}
				blobs.put(path, body);
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				types.put(path, type == null ? "application/octet-stream" : type);
				send(ex, 201, null, new byte[0]);
			}
			else if (method.equals("GET"))
			{
				byte[] data = blobs.get(path);
				if (data == null)
					send(ex, 404, "text/plain", "BlobNotFound".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, types.get(path), data);
			}
			else if (method.equals("DELETE"))
			{
				types.remove(path);
				send(ex, blobs.remove(path) == null ? 404 : 202, null, new byte[0]);
			}
			else
			{
				send(ex, 405, null, new byte[0]);
			}
		}
		catch (Exception e)
		{
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Returns null when the request is signed correctly, else the reason. */
	static String authenticate(HttpExchange ex, int length) throws Exception
	{
		String date = ex.getRequestHeaders().getFirst("x-ms-date");
		if (date == null)
			return "x-ms-date is missing";
		ZonedDateTime when = ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME);
		if (Math.abs(when.toEpochSecond() - System.currentTimeMillis() / 1000) > 900)
			return "x-ms-date is out of range";
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String prefix = "SharedKey " + account + ":";
		if (auth == null || !auth.startsWith(prefix))
			return "Authorization must be SharedKey " + account + ":<signature>";

		StringBuilder s = new StringBuilder(ex.getRequestMethod()).append('\n');
		for (String h : SIGNED)
		{
			String v = ex.getRequestHeaders().getFirst(h);
			if (h.equals("Content-Length"))
				v = length > 0 ? String.valueOf(length) : "";
			s.append(v == null ? "" : v).append('\n');
		}
		TreeMap<String, String> ms = new TreeMap<>();
		for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
			if (e.getKey().toLowerCase().startsWith("x-ms-"))
				ms.put(e.getKey().toLowerCase(), e.getValue().get(0).trim());
		for (Map.Entry<String, String> e : ms.entrySet())
			s.append(e.getKey()).append(':').append(e.getValue()).append('\n');
		s.append('/').append(account).append(ex.getRequestURI().getRawPath());
		for (Map.Entry<String, String> e : query(ex.getRequestURI().getRawQuery()).entrySet())
			s.append('\n').append(e.getKey()).append(':').append(e.getValue());

		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		String expected = Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
		if (!expected.equals(auth.substring(prefix.length())))
			return "Signature mismatch; string to sign was:\n" + s;
		return null;
	}

	static TreeMap<String, String> query(String raw)
	{
		TreeMap<String, String> q = new TreeMap<>();
		if (raw != null)
			for (String part : raw.split("&"))
				if (!part.isEmpty())
				{
					int eq = part.indexOf('=');
					String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8).toLowerCase();
					q.put(name, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
				}
		return q;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
	{
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}
}

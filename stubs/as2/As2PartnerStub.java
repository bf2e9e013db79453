/*
 * As2PartnerStub -- a small stand-in for an AS2 trading partner (the receiving side of RFC 4130). It is NOT a
 * real partner's AS2 server: it keeps nothing and prints each received payload to stdout.
 *
 * Start (single-file launch, JDK 17+, no build needed):
 *     java stubs/as2/As2PartnerStub.java <port> <keystore.p12> <storepass> <alias> <sender-cert.der> [as2-name]
 * port 0 picks a free port; the first line printed is "listening <port>".
 *  - keystore/alias: the partner's own RSA key and certificate (the sender encrypts to this certificate);
 *  - sender-cert.der: the sender's certificate (DER), used to check its signature;
 *  - as2-name: the partner's AS2 name (default "PARTNER"); a message with another AS2-To gets HTTP 400.
 *
 * What it does with a POST (any path): unwraps CMS enveloped-data (RSA key transport, 3DES/AES-CBC),
 * multipart/signed (detached CMS SignedData: messageDigest attribute and RSA signature checked with the sender's
 * certificate) and CMS compressed-data (zlib) in whatever order they come, computes the MIC as RFC 4130 7.3.1 says,
 * and, when Disposition-Notification-To is present, answers a synchronous unsigned MDN (multipart/report) with
 * "processed" or "processed/error: decryption-failed | authentication-failed | integrity-check-failed".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.InflaterInputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class As2PartnerStub
{
	static PrivateKey key;
	static X509Certificate senderCert;
	static String name = "PARTNER";

	public static void main(String[] args) throws Exception
	{
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[1]))
		{
			store.load(in, args[2].toCharArray());
		}
		key = (PrivateKey) store.getKey(args[3], args[2].toCharArray());
		try (InputStream in = new FileInputStream(args[4]))
		{
			senderCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		if (args.length > 5)
			name = args[5];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", As2PartnerStub::handle);
		server.start();
		System.out.println("listening " + server.getAddress().getPort());
		System.out.flush();
	}

	static void handle(HttpExchange ex) throws java.io.IOException
	{
		try
		{
			byte[] body = ex.getRequestBody().readAllBytes();
			String to = unquote(ex.getRequestHeaders().getFirst("AS2-To"));
			if (!name.equals(to))
			{
				reply(ex, 400, "text/plain", ("Unknown AS2-To " + to).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			String status = "processed";
			String mic = null;
			String micalg = "sha-256";
			boolean wrapped = false;
			byte[] entity = null;
			try
			{
				// unwrap layer by layer
				while (true)
				{
					String ct = contentType.toLowerCase();
					if (ct.startsWith("application/pkcs7-mime") && ct.contains("enveloped-data"))
					{
						try
						{
							entity = decrypt(body);
						}
						catch (Exception e)
						{
							status = "processed/error: decryption-failed";
							break;
						}
						wrapped = true;
					}
					else if (ct.startsWith("application/pkcs7-mime") && ct.contains("compressed-data"))
					{
						entity = inflate(body);
					}
					else if (ct.startsWith("multipart/signed"))
					{
						micalg = param(contentType, "micalg");
						String boundary = param(contentType, "boundary");
						String text = new String(body, StandardCharsets.ISO_8859_1);
						String dash = "--" + boundary;
						int first = text.indexOf(dash + "\r\n") + dash.length() + 2;
						int second = text.indexOf("\r\n" + dash, first);
						byte[] signedPart = text.substring(first, second).getBytes(StandardCharsets.ISO_8859_1);
						int sigStart = second + 2 + dash.length() + 2;
						int sigEnd = text.indexOf("\r\n" + dash, sigStart);
						String sigEntity = text.substring(sigStart, sigEnd);
						String sigBody = sigEntity.substring(sigEntity.indexOf("\r\n\r\n") + 4);
						byte[] cms = Base64.getMimeDecoder().decode(sigBody.trim());
						mic = b64(MessageDigest.getInstance(javaDigest(micalg)).digest(signedPart));
						String problem = verify(cms, signedPart);
						if (problem != null)
						{
							status = "processed/error: " + problem;
							break;
						}
						entity = signedPart;
						wrapped = true;
					}
					else
					{
						// the payload itself
						if (mic == null)
							mic = b64(MessageDigest.getInstance(javaDigest(micalg)).digest(wrapped ? entity : body));
						System.out.println("received " + contentType + " " + body.length + " bytes");
						System.out.flush();
						break;
					}
					// the entity's own headers and body
					String head = new String(entity, StandardCharsets.ISO_8859_1);
					int end = head.indexOf("\r\n\r\n");
					contentType = header(head.substring(0, end), "Content-Type");
					body = java.util.Arrays.copyOfRange(entity, end + 4, entity.length);
					if ("base64".equalsIgnoreCase(header(head.substring(0, end), "Content-Transfer-Encoding")))
						body = Base64.getMimeDecoder().decode(body);
				}
			}
			catch (Exception e)
			{
				status = "processed/error: unexpected-processing-error";
			}
			String notifyTo = ex.getRequestHeaders().getFirst("Disposition-Notification-To");
			if (notifyTo == null)
			{
				reply(ex, 200, "text/plain", new byte[0]);
				return;
			}
			String boundary = "----=_MDN_" + System.nanoTime();
			String from = unquote(ex.getRequestHeaders().getFirst("AS2-From"));
			StringBuilder mdn = new StringBuilder();
			mdn.append("--").append(boundary).append("\r\nContent-Type: text/plain\r\n\r\n")
				.append("MDN for Message-ID ").append(ex.getRequestHeaders().getFirst("Message-ID")).append("\r\n")
				.append("\r\n--").append(boundary).append("\r\nContent-Type: message/disposition-notification\r\n\r\n")
				.append("Reporting-UA: As2PartnerStub\r\n")
				.append("Original-Recipient: rfc822; ").append(name).append("\r\n")
				.append("Final-Recipient: rfc822; ").append(name).append("\r\n")
				.append("Original-Message-ID: ").append(ex.getRequestHeaders().getFirst("Message-ID")).append("\r\n")
				.append("Disposition: automatic-action/MDN-sent-automatically; ").append(status).append("\r\n");
			if (mic != null)
				mdn.append("Received-Content-MIC: ").append(mic).append(", ").append(micalg).append("\r\n");
			mdn.append("\r\n--").append(boundary).append("--\r\n");
			ex.getResponseHeaders().add("AS2-From", name);
			ex.getResponseHeaders().add("AS2-To", from);
			ex.getResponseHeaders().add("AS2-Version", "1.2");
			reply(ex, 200, "multipart/report; report-type=disposition-notification; boundary=\"" + boundary + "\"",
				mdn.toString().getBytes(StandardCharsets.ISO_8859_1));
		}
		catch (Exception e)
		{
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws java.io.IOException
	{
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	// ---- CMS ----

	static byte[] decrypt(byte[] cms) throws Exception
	{
		Der env = Der.parse(cms).kids().get(1).kids().get(0);
		Der recipient = env.kids().get(1).kids().get(0);
		byte[] encryptedKey = recipient.kids().get(3).content;
		Der eci = env.kids().get(2);
		Der alg = eci.kids().get(1);
		String oid = oid(alg.kids().get(0).content);
		byte[] iv = alg.kids().get(1).content;
		byte[] data = eci.kids().get(2).content;
		if (eci.kids().get(2).tag == 0xA0)
		{
			ByteArrayOutputStream chunks = new ByteArrayOutputStream();
			for (Der chunk : eci.kids().get(2).kids())
				chunks.write(chunk.content);
			data = chunks.toByteArray();
		}
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, key);
		byte[] secret = rsa.doFinal(encryptedKey);
		String algorithm = oid.equals("1.2.840.113549.3.7") ? "DESede" : "AES";
		Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, algorithm), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	static byte[] inflate(byte[] cms) throws Exception
	{
		Der compressed = Der.parse(cms).kids().get(1).kids().get(0);
		byte[] packed = compressed.kids().get(2).kids().get(1).kids().get(0).content;
		try (InputStream in = new InflaterInputStream(new java.io.ByteArrayInputStream(packed)))
		{
			return in.readAllBytes();
		}
	}

	// Returns null when the detached signature is good, else the MDN error name.
	static String verify(byte[] cms, byte[] content) throws Exception
	{
		Der signed = Der.parse(cms).kids().get(1).kids().get(0);
		List<Der> parts = signed.kids();
		Der signerInfo = parts.get(parts.size() - 1).kids().get(0);
		String digestOid = oid(signerInfo.kids().get(2).kids().get(0).content);
		Der attrs = signerInfo.kids().get(3);
		byte[] signature = signerInfo.kids().get(5).content;
		String digest = digestOid.endsWith(".26") ? "SHA-1" : digestOid.endsWith("2.1") ? "SHA-256"
			: digestOid.endsWith("2.2") ? "SHA-384" : digestOid.endsWith("2.3") ? "SHA-512" : "SHA-256";
		byte[] expected = MessageDigest.getInstance(digest).digest(content);
		byte[] told = null;
		for (Der attr : attrs.kids())
			if (oid(attr.kids().get(0).content).equals("1.2.840.113549.1.9.4"))
				told = attr.kids().get(1).kids().get(0).content;
		if (told == null || !MessageDigest.isEqual(told, expected))
			return "integrity-check-failed";
		byte[] encodedAttrs = attrs.encoded.clone();
		encodedAttrs[0] = 0x31;
		Signature verifier = Signature.getInstance(digest.replace("-", "") + "withRSA");
		verifier.initVerify(senderCert.getPublicKey());
		verifier.update(encodedAttrs);
		return verifier.verify(signature) ? null : "authentication-failed";
	}

	static class Der
	{
		int tag;
		byte[] content;
		byte[] encoded;

		static Der parse(byte[] data)
		{
			return parse(data, 0);
		}

		static Der parse(byte[] data, int pos)
		{
			Der d = new Der();
			int start = pos;
			d.tag = data[pos++] & 0xFF;
			int len = data[pos++] & 0xFF;
			if (len > 0x80)
			{
				int n = len & 0x7F;
				len = 0;
				for (int i = 0; i < n; i++)
					len = (len << 8) | (data[pos++] & 0xFF);
			}
			d.content = java.util.Arrays.copyOfRange(data, pos, pos + len);
			d.encoded = java.util.Arrays.copyOfRange(data, start, pos + len);
			return d;
		}

		List<Der> kids()
		{
			List<Der> list = new ArrayList<>();
			int pos = 0;
			while (pos < content.length)
			{
				Der k = parse(content, pos);
				list.add(k);
				pos += k.encoded.length;
			}
			return list;
		}
	}

	static String oid(byte[] b)
	{
		StringBuilder sb = new StringBuilder().append(b[0] / 40).append('.').append(b[0] % 40);
		long arc = 0;
		for (int i = 1; i < b.length; i++)
		{
			arc = (arc << 7) | (b[i] & 0x7F);
			if ((b[i] & 0x80) == 0)
			{
				sb.append('.').append(arc);
				arc = 0;
			}
		}
		return sb.toString();
	}

	// ---- MIME helpers ----

	static String header(String head, String name)
	{
		for (String line : head.replace("\r\n ", " ").replace("\r\n\t", " ").split("\r\n"))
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
				return unquote(part.substring(eq + 1).trim());
		}
		return "";
	}

	static String unquote(String s)
	{
		if (s == null)
			return "";
		return (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) ? s.substring(1, s.length() - 1) : s;
	}

	static String javaDigest(String micalg)
	{
		String a = micalg.toLowerCase().replace("-", "");
		return a.equals("md5") ? "MD5" : a.equals("sha1") ? "SHA-1" : "SHA-" + a.substring(3);
	}

	static String b64(byte[] b)
	{
		return Base64.getEncoder().encodeToString(b);
	}
}

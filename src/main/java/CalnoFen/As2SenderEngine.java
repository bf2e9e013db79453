package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * The AS2 sender component behind the AS2Sender facade: it holds the message
 * (subject, parties, security and receipt settings) and answers the
 * Name / Name=Value configuration requests for them. post() sends the EDI
 * data as an AS2 message (RFC 4130): the MIME entity is optionally compressed
 * (CMS compressed-data), signed (multipart/signed with a detached CMS signature)
 * and encrypted (CMS enveloped-data), posted over HTTP, and the synchronous MDN
 * is read and its Received-Content-MIC checked against the MIC of what was sent.
 */
class As2SenderEngine extends ExpectSession
{
	boolean initializing = false;

	private final As2SenderListener events;
	private boolean fullPath = false;
	private String subject = "";
	private String from = "";
	private String to = "";
	private int compressionType = 0;
	private String encryptionAlgorithm = "3DES";
	private String url = "";
	private String user = "";
	private String password = "";
	private String receiptOptions = "";
	private String disposition = "";
	private String receiptTo = "";
	private String messageId = "";
	private String signatureAlgorithm = "sha-256";
	private int bufferSize = 0;
	private String additionalHeaders = "";
	private int timeout = 60;
	private String confirmationMessage = "";
	private boolean signedReceipt = false;
	private boolean useSsl = false;
	private String userAgent = "";
	private PrivateKey signingKey = null;
	private X509Certificate signingCertificate = null;
	private X509Certificate recipientCertificate = null;
	private String receiptDisposition = "";
	private String receiptMic = "";

	public As2SenderEngine(Object events, Object container)
	{
		super(container);
		this.events = (events instanceof As2SenderListener) ? (As2SenderListener) events : null;
	}

	public void setFullPath(boolean value) { fullPath = value; }
	public void setSubject(String value) { subject = nonNull(value); }
	public void setFrom(String value) { from = nonNull(value); }
	public void setTo(String value) { to = nonNull(value); }
	public void setUrl(String value) { url = nonNull(value); }
	public void setUser(String value) { user = nonNull(value); }
	public void setPassword(String value) { password = nonNull(value); }
	public void setReceiptOptions(String value) { receiptOptions = nonNull(value); }
	public void setDisposition(String value) { disposition = nonNull(value); }
	public void setReceiptTo(String value) { receiptTo = nonNull(value); }
	public void setMessageId(String value) { messageId = nonNull(value); }
	public void setAdditionalHeaders(String value) { additionalHeaders = nonNull(value); }
	public void setConfirmationMessage(String value) { confirmationMessage = nonNull(value); }
	public void setSignedReceipt(boolean value) { signedReceipt = value; }
	public void setUseSsl(boolean value) { useSsl = value; }
	public void setUserAgent(String value) { userAgent = nonNull(value); }

	// 0 = none, 1 = zlib (RFC 5402 compressed-data).
	public void setCompressionType(int value)
	{
		if (value < 0 || value > 1)
		{
			throw new EdiParseException(201, "Invalid compression type: " + value + ".");
		}
		compressionType = value;
	}

	public void setEncryptionAlgorithm(String value)
	{
		String v = nonNull(value).trim();
		if (v.length() > 0 && !v.equalsIgnoreCase("3DES") && !v.equalsIgnoreCase("DES") && !v.equalsIgnoreCase("RC2")
			&& !v.equalsIgnoreCase("AES") && !v.equalsIgnoreCase("AESCBC128") && !v.equalsIgnoreCase("AESCBC192")
			&& !v.equalsIgnoreCase("AESCBC256") && !v.equalsIgnoreCase("AESGCM"))
		{
			throw new EdiParseException(201, "Unsupported encryption algorithm: \"" + value + "\".");
		}
		encryptionAlgorithm = v;
	}

	public void setSignatureAlgorithm(String value)
	{
		String v = nonNull(value).trim().toLowerCase();
		if (v.length() > 0 && !v.equals("sha1") && !v.equals("sha-1") && !v.equals("md5") && !v.equals("sha-224")
			&& !v.equals("sha-256") && !v.equals("sha-384") && !v.equals("sha-512"))
		{
			throw new EdiParseException(201, "Unsupported signature algorithm: \"" + value + "\".");
		}
		signatureAlgorithm = v;
	}

	public void setBufferSize(int value)
	{
		if (value < 0)
		{
			throw new EdiParseException(201, "Buffer size cannot be negative.");
		}
		bufferSize = value;
	}

	public void setTimeout(int value)
	{
		if (value < 0)
		{
			throw new EdiParseException(201, "Timeout cannot be negative.");
		}
		timeout = value;
	}

	// Applies each Name=Value setting in turn; the first bad one stops the rest.
	public void applyOptions(SenderOptions options)
	{
		for (PropertyRequest request : options.getRequests())
		{
			getOrSetProperty(request);
		}
	}

	@Override
	protected String getOrSetProperty(PropertyRequest r) throws EdiParseException
	{
		boolean get = r.isGet();
		if (r.is("Subject")) { if (get) return subject; setSubject(r.getValue()); }
		else if (r.is("From")) { if (get) return from; setFrom(r.getValue()); }
		else if (r.is("To")) { if (get) return to; setTo(r.getValue()); }
		else if (r.is("URL")) { if (get) return url; setUrl(r.getValue()); }
		else if (r.is("User")) { if (get) return user; setUser(r.getValue()); }
		else if (r.is("Password")) { if (get) return password; setPassword(r.getValue()); }
		else if (r.is("ReceiptOptions")) { if (get) return receiptOptions; setReceiptOptions(r.getValue()); }
		else if (r.is("ContentDisposition")) { if (get) return disposition; setDisposition(r.getValue()); }
		else if (r.is("ReceiptTo")) { if (get) return receiptTo; setReceiptTo(r.getValue()); }
		else if (r.is("MessageId")) { if (get) return messageId; setMessageId(r.getValue()); }
		else if (r.is("AdditionalHeaders")) { if (get) return additionalHeaders; setAdditionalHeaders(r.getValue()); }
		else if (r.is("ConfirmationMessage")) { if (get) return confirmationMessage; setConfirmationMessage(r.getValue()); }
		else if (r.is("UserAgent")) { if (get) return userAgent; setUserAgent(r.getValue()); }
		else if (r.is("EncryptionAlgorithm")) { if (get) return encryptionAlgorithm; setEncryptionAlgorithm(r.getValue()); }
		else if (r.is("SignatureAlgorithm")) { if (get) return signatureAlgorithm; setSignatureAlgorithm(r.getValue()); }
		else if (r.is("CompressionType")) { if (get) return "" + compressionType; setCompressionType(r.getInt()); }
		else if (r.is("BufferSize")) { if (get) return "" + bufferSize; setBufferSize(r.getInt()); }
		else if (r.is("Timeout")) { if (get) return "" + timeout; setTimeout(r.getInt()); }
		else if (r.is("SignedReceipt")) { if (get) return "" + signedReceipt; setSignedReceipt(r.getBoolean()); }
		else if (r.is("UseSSL")) { if (get) return "" + useSsl; setUseSsl(r.getBoolean()); }
		else if (r.is("FullPath")) { if (get) return "" + fullPath; setFullPath(r.getBoolean()); }
		else
		{
			return super.getOrSetProperty(r);
		}
		return "";
	}

	// Signs with this key and certificate (none: the message is not signed).
	public void setSigningCertificate(PrivateKey key, X509Certificate certificate)
	{
		signingKey = key;
		signingCertificate = certificate;
	}

	// Encrypts to the partner's certificate (none: the message is not encrypted).
	public void setRecipientCertificate(X509Certificate certificate)
	{
		recipientCertificate = certificate;
	}

	// Disposition field of the last MDN, e.g. "automatic-action/MDN-sent-automatically; processed".
	public String getReceiptDisposition()
	{
		return receiptDisposition;
	}

	// Received-Content-MIC of the last MDN ("base64, algorithm").
	public String getReceiptMic()
	{
		return receiptMic;
	}

	// Sends the data as one AS2 message and reads the synchronous MDN; returns its disposition.
	public String post(byte[] data)
	{
		if (url.length() == 0)
		{
			throw new EdiParseException(1201, "No URL to post the AS2 message to.");
		}
		receiptDisposition = "";
		receiptMic = "";
		try
		{
			byte[] entity = entity("application/edi-x12", "binary", disposition, data);
			if (compressionType == 1)
			{
				entity = entity("application/pkcs7-mime; smime-type=compressed-data; name=smime.p7z", "binary", compress(entity));
			}
			String micAlgorithm = (signatureAlgorithm.length() == 0) ? "sha-256" : signatureAlgorithm;
			// RFC 4130 7.3.1: the MIC covers the entity with its headers when signed or encrypted, else the bare content.
			String mic = mic(micAlgorithm, (signingKey != null || recipientCertificate != null) ? entity : data) + ", " + micAlgorithm;
			if (signingKey != null)
			{
				String boundary = "----=_Part_" + Long.toHexString(new SecureRandom().nextLong());
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				body.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.US_ASCII));
				body.write(entity);
				body.write(("\r\n--" + boundary + "\r\n").getBytes(StandardCharsets.US_ASCII));
				body.write(entity("application/pkcs7-signature; name=smime.p7s", "base64",
					Base64.getMimeEncoder().encode(signedData(entity, micAlgorithm))));
				body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
				entity = entity("multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=" + micAlgorithm
					+ "; boundary=\"" + boundary + "\"", null, body.toByteArray());
			}
			if (recipientCertificate != null)
			{
				entity = entity("application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m", "binary", envelopedData(entity));
			}
			return send(entity, mic);
		}
		catch (IOException | GeneralSecurityException ex)
		{
			throw new EdiParseException(ex);
		}
	}

	private String send(byte[] entity, String mic) throws IOException
	{
		int split = indexOf(entity, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		Vector headers = new Vector();
		MimeHeaders.parse(headers, new String(entity, 0, split, StandardCharsets.ISO_8859_1));
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setConnectTimeout(timeout * 1000);
		http.setReadTimeout(timeout * 1000);
		for (int i = 0; i < headers.size(); i++)
		{
			HeaderField field = (HeaderField) headers.elementAt(i);
			http.setRequestProperty(field.getName(), field.getValue());
		}
		String id = (messageId.length() > 0) ? messageId : "<" + Long.toHexString(System.nanoTime()) + "@" + from + ">";
		http.setRequestProperty("AS2-Version", "1.2");
		http.setRequestProperty("AS2-From", quoteName(from));
		http.setRequestProperty("AS2-To", quoteName(to));
		http.setRequestProperty("Message-ID", id);
		http.setRequestProperty("Subject", subject);
		http.setRequestProperty("MIME-Version", "1.0");
		http.setRequestProperty("User-Agent", userAgent);
		if (receiptTo.length() > 0)
		{
			http.setRequestProperty("Disposition-Notification-To", receiptTo);
			http.setRequestProperty("Disposition-Notification-Options", receiptOptions);
		}
		if (user.length() > 0)
		{
			http.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
		}
		Vector extra = new Vector();
		MimeHeaders.parse(extra, additionalHeaders);
		for (int i = 0; i < extra.size(); i++)
		{
			HeaderField field = (HeaderField) extra.elementAt(i);
			http.setRequestProperty(field.getName(), field.getValue());
		}
		try (OutputStream out = http.getOutputStream())
		{
			out.write(entity, split + 4, entity.length - split - 4);
		}
		int status = http.getResponseCode();
		if (status / 100 != 2)
		{
			throw new EdiParseException(1202, "The AS2 partner answered HTTP " + status + " " + http.getResponseMessage() + ".");
		}
		byte[] answer;
		try (InputStream in = http.getInputStream())
		{
			answer = in.readAllBytes();
		}
		if (events != null)
		{
			events.writeBinary("MDN", answer);
		}
		if (receiptTo.length() == 0)
		{
			return "";
		}
		readReceipt(http.getContentType(), answer, mic);
		return receiptDisposition;
	}

	// Finds the message/disposition-notification part of the MDN (also inside multipart/signed) and checks it.
	private void readReceipt(String contentType, byte[] body, String mic)
	{
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = HeaderParser.getParam(HeaderParser.parseParams(contentType == null ? "" : contentType), "boundary");
		int at = text.toLowerCase().indexOf("content-type: message/disposition-notification");
		if (boundary.length() == 0 || at < 0)
		{
			throw new EdiParseException(1203, "The answer is not an MDN (multipart/report with a disposition notification).");
		}
		int start = text.indexOf("\r\n\r\n", at) + 4;
		int end = text.indexOf("\r\n--", start);
		Vector fields = new Vector();
		MimeHeaders.parse(fields, text.substring(start, (end < 0) ? text.length() : end));
		receiptDisposition = HeaderLookup.get(fields, "Disposition");
		receiptMic = HeaderLookup.get(fields, "Received-Content-MIC");
		String status = receiptDisposition.substring(receiptDisposition.indexOf(';') + 1).trim();
		if (!status.toLowerCase().startsWith("processed") || status.indexOf('/') >= 0)
		{
			throw new EdiParseException(1204, "The partner did not process the message: " + receiptDisposition);
		}
		if (!receiptMic.replace(" ", "").equalsIgnoreCase(mic.replace(" ", "")))
		{
			throw new EdiParseException(1205, "The MIC of the receipt (" + receiptMic + ") does not match the message's (" + mic + ").");
		}
	}

	private static byte[] entity(String contentType, String transferEncoding, byte[] content)
	{
		return entity(contentType, transferEncoding, "", content);
	}

	private static byte[] entity(String contentType, String transferEncoding, String disposition, byte[] content)
	{
		StringBuilder headers = new StringBuilder("Content-Type: ").append(contentType).append("\r\n");
		if (transferEncoding != null)
		{
			headers.append("Content-Transfer-Encoding: ").append(transferEncoding).append("\r\n");
		}
		if (disposition.length() > 0)
		{
			headers.append("Content-Disposition: ").append(disposition).append("\r\n");
		}
		headers.append("\r\n");
		byte[] head = headers.toString().getBytes(StandardCharsets.US_ASCII);
		byte[] out = new byte[head.length + content.length];
		System.arraycopy(head, 0, out, 0, head.length);
		System.arraycopy(content, 0, out, head.length, content.length);
		return out;
	}

	private static String quoteName(String name)
	{
		return (name.indexOf(' ') >= 0) ? "\"" + name + "\"" : name;
	}

	private static int indexOf(byte[] data, byte[] pattern)
	{
		for (int i = 0; i + pattern.length <= data.length; i++)
		{
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j])
			{
				j++;
			}
			if (j == pattern.length)
			{
				return i;
			}
		}
		throw new EdiParseException(1206, "The MIME entity has no header end.");
	}

	private static String javaDigest(String micAlgorithm)
	{
		String a = micAlgorithm.toLowerCase().replace("-", "");
		return a.equals("md5") ? "MD5" : a.equals("sha1") ? "SHA-1" : "SHA-" + a.substring(3);
	}

	private static String mic(String micAlgorithm, byte[] content) throws GeneralSecurityException
	{
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance(javaDigest(micAlgorithm)).digest(content));
	}

	// ---- CMS (RFC 5652) structures, DER encoded ----

	private static final String OID_DATA = "1.2.840.113549.1.7.1";

	private static String digestOid(String micAlgorithm)
	{
		String a = micAlgorithm.toLowerCase().replace("-", "");
		switch (a)
		{
			case "md5": return "1.2.840.113549.2.5";
			case "sha1": return "1.3.14.3.2.26";
			case "sha224": return "2.16.840.1.101.3.4.2.4";
			case "sha384": return "2.16.840.1.101.3.4.2.2";
			case "sha512": return "2.16.840.1.101.3.4.2.3";
			default: return "2.16.840.1.101.3.4.2.1";
		}
	}

	// Detached SignedData with the contentType and messageDigest signed attributes.
	private byte[] signedData(byte[] content, String micAlgorithm) throws GeneralSecurityException
	{
		String digest = javaDigest(micAlgorithm);
		byte[] digestAlg = der(0x30, oid(digestOid(micAlgorithm)), der(0x05));
		byte[] attributes = cat(
			der(0x30, oid("1.2.840.113549.1.9.3"), der(0x31, oid(OID_DATA))),
			der(0x30, oid("1.2.840.113549.1.9.4"), der(0x31, der(0x04, MessageDigest.getInstance(digest).digest(content)))));
		Signature signer = Signature.getInstance(digest.replace("-", "") + "withRSA");
		signer.initSign(signingKey);
		signer.update(der(0x31, attributes));
		byte[] signerInfo = der(0x30, integer(1), issuerAndSerial(signingCertificate), digestAlg, der(0xA0, attributes),
			der(0x30, oid("1.2.840.113549.1.1.1"), der(0x05)), der(0x04, signer.sign()));
		byte[] signed = der(0x30, integer(1), der(0x31, digestAlg), der(0x30, oid(OID_DATA)),
			der(0xA0, signingCertificate.getEncoded()), der(0x31, signerInfo));
		return der(0x30, oid("1.2.840.113549.1.7.2"), der(0xA0, signed));
	}

	// EnvelopedData for one RSA key-transport recipient.
	private byte[] envelopedData(byte[] content) throws GeneralSecurityException
	{
		String a = encryptionAlgorithm.toUpperCase();
		boolean des = a.equals("3DES") || a.length() == 0;
		int bits = a.endsWith("192") ? 192 : a.endsWith("256") ? 256 : 128;
		if (!des && !a.startsWith("AES") || a.equals("AESGCM"))
		{
			throw new EdiParseException(1207, "Encryption algorithm " + encryptionAlgorithm + " is not supported for sending.");
		}
		KeyGenerator generator = KeyGenerator.getInstance(des ? "DESede" : "AES");
		generator.init(des ? 168 : bits);
		SecretKey key = generator.generateKey();
		byte[] iv = new byte[des ? 8 : 16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance((des ? "DESede" : "AES") + "/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(content);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, recipientCertificate.getPublicKey());
		byte[] recipient = der(0x30, integer(0), issuerAndSerial(recipientCertificate),
			der(0x30, oid("1.2.840.113549.1.1.1"), der(0x05)), der(0x04, rsa.doFinal(key.getEncoded())));
		String contentOid = des ? "1.2.840.113549.3.7" : (bits == 128) ? "2.16.840.1.101.3.4.1.2"
			: (bits == 192) ? "2.16.840.1.101.3.4.1.22" : "2.16.840.1.101.3.4.1.42";
		byte[] encryptedContent = der(0x30, oid(OID_DATA), der(0x30, oid(contentOid), der(0x04, iv)), der(0x80, encrypted));
		return der(0x30, oid("1.2.840.113549.1.7.3"), der(0xA0, der(0x30, integer(0), der(0x31, recipient), encryptedContent)));
	}

	// CompressedData (RFC 3274) with zlib.
	private static byte[] compress(byte[] content) throws IOException
	{
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try (DeflaterOutputStream zlib = new DeflaterOutputStream(packed))
		{
			zlib.write(content);
		}
		byte[] compressed = der(0x30, integer(0), der(0x30, oid("1.2.840.113549.1.9.16.3.8")),
			der(0x30, oid(OID_DATA), der(0xA0, der(0x04, packed.toByteArray()))));
		return der(0x30, oid("1.2.840.113549.1.9.16.1.9"), der(0xA0, compressed));
	}

	private static byte[] issuerAndSerial(X509Certificate certificate)
	{
		return der(0x30, certificate.getIssuerX500Principal().getEncoded(), der(0x02, certificate.getSerialNumber().toByteArray()));
	}

	private static byte[] integer(int value)
	{
		return der(0x02, new byte[] { (byte) value });
	}

	private static byte[] oid(String dotted)
	{
		String[] arcs = dotted.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(Integer.parseInt(arcs[0]) * 40 + Integer.parseInt(arcs[1]));
		for (int i = 2; i < arcs.length; i++)
		{
			long arc = Long.parseLong(arcs[i]);
			int shift = 0;
			while ((arc >> (shift + 7)) != 0)
			{
				shift += 7;
			}
			for (; shift > 0; shift -= 7)
			{
				out.write((int) ((arc >> shift) & 0x7F) | 0x80);
			}
			out.write((int) (arc & 0x7F));
		}
		return der(0x06, out.toByteArray());
	}

	private static byte[] der(int tag, byte[]... parts)
	{
		byte[] content = cat(parts);
		ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 6);
		out.write(tag);
		int n = content.length;
		if (n < 0x80)
		{
			out.write(n);
		}
		else
		{
			int bytes = (n > 0xFFFFFF) ? 4 : (n > 0xFFFF) ? 3 : (n > 0xFF) ? 2 : 1;
			out.write(0x80 | bytes);
			for (int i = bytes - 1; i >= 0; i--)
			{
				out.write(n >> (8 * i));
			}
		}
		out.write(content, 0, content.length);
		return out.toByteArray();
	}

	private static byte[] cat(byte[]... parts)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts)
		{
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	private static String nonNull(String value)
	{
		return (value == null) ? "" : value;
	}
}

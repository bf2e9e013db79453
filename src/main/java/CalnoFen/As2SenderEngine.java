package CalnoFen;

/**
 * The AS2 sender component behind the AS2Sender facade: it holds the message
 * (subject, parties, security and receipt settings) and answers the
 * Name / Name=Value configuration requests for them.
 */
class As2SenderEngine extends ExpectSession
{
	boolean initializing = false;

	private final RecordWriter2 events;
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

	public As2SenderEngine(Object events, Object container)
	{
		super(container);
		this.events = (events instanceof RecordWriter2) ? (RecordWriter2) events : null;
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
			if (events != null && !initializing)
			{
				events.writeAttribute(request.getName(), request.getValue());
			}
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

	private static String nonNull(String value)
	{
		return (value == null) ? "" : value;
	}
}

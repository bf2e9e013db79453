package CalnoFen;

import java.security.MessageDigest;
import java.util.Base64;

/**
 * A component that talks to the remote connector (the QuickBooks Gateway) over HTTP: it holds the
 * proxy, firewall, local binding and timeout settings that {@link SyncConnection} hands to its
 * {@link HttpTransport}, and receives the transport's events.
 */
class ConnectorComponent extends ComponentBase
{
	// proxy: auth scheme 0 basic, 1 digest, 3 none, 4 NTLM; server may be "host:port"
	int proxyAuthScheme = 0;
	boolean proxyAutoDetect = false;
	String proxyServer = "";
	String proxyUser = "";
	String proxyPassword = "";

	// firewall: type 0 none, 1 tunnel, 2 SOCKS4, 3 SOCKS5
	boolean firewallAutoDetect = false;
	int firewallType = 0;
	String firewallHost = "";
	int firewallPort = 0;
	String firewallUser = "";
	String firewallPassword = "";

	String localHost = "";
	int localPort = 0;

	/** Timeout in seconds; 0 = the default of 30 s. */
	int timeout = 0;

	/** Server certificate to accept although not trusted: "*" (any), the PEM/base64 text or its SHA-1 thumbprint. */
	String sslAcceptServerCert = "";

	protected boolean tracing = false;

	boolean isTracing()
	{
		return tracing;
	}

	/** Status of the exchange ("Posting data...", and the messages themselves when tracing). */
	void fireStatus(String message)
	{
		onStatus(message);
	}

	/** A message of the HTTP layer. */
	void fireMessage(String message)
	{
		onStatus(message);
	}

	/** Called for a server certificate the JDK does not trust; accepts it if it is the configured one. */
	void fireSslServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept)
	{
		if (accept[0] || sslAcceptServerCert == null || sslAcceptServerCert.length() == 0)
			return;
		if (sslAcceptServerCert.equals("*") || matchesCertificate(certEncoded, sslAcceptServerCert))
			accept[0] = true;
	}

	/** Receives status and messages: written to the error stream while tracing. */
	protected void onStatus(String message)
	{
		if (tracing)
			System.err.println(message);
	}

	static boolean matchesCertificate(byte[] certEncoded, String expected)
	{
		if (certEncoded == null)
			return false;
		String text = expected.replaceAll("-----(BEGIN|END) CERTIFICATE-----", "").replaceAll("\\s", "");
		try
		{
			if (java.util.Arrays.equals(Base64.getDecoder().decode(text), certEncoded))
				return true;
		}
		catch (IllegalArgumentException notBase64)
		{
		}
		try
		{
			byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(certEncoded);
			StringBuilder hex = new StringBuilder();
			for (byte b : sha1)
				hex.append(String.format("%02x", b));
			return hex.toString().equalsIgnoreCase(text.replace(":", ""));
		}
		catch (Exception e)
		{
			return false;
		}
	}
}

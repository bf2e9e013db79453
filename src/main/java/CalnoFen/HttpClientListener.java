package CalnoFen;

/**
 * Callbacks of {@link HttpTransport} to its owner: progress messages and the decision whether to trust
 * a server certificate that the JDK's trust store does not accept.
 */
interface HttpClientListener
{
	void reportMessage(String message);

	/** Sets accept[0] to true to trust the certificate (DER bytes) despite the given status. */
	void checkCertificate(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept);
}

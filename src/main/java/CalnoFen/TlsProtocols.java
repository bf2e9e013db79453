package CalnoFen;

/**
 * TLS protocol versions: the JSSE protocol names and the bit flags that
 * select them in a TLS version mask (client and server bit of each version,
 * as in SSLEnabledProtocols).
 */
final class TlsProtocols
{
	static final String[] versionNames = { "SSLv2Hello", "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3" };

	static final int[] versionFlags = { 0x000C, 0x0030, 0x00C0, 0x0300, 0x0C00, 0x3000 };

	private TlsProtocols()
	{
	}
}

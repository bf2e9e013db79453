package CalnoFen;

import javax.net.ssl.SSLSocketFactory;

/**
 * Remembers the socket factory last configured, together with the secure flag and endpoint it was
 * set for, so callers can reuse it when both match.
 */
class SslConfig {
	private SSLSocketFactory sslSocketFactory = null;
	private Endpoint endpoint = null;
	private boolean secure = false;

	public SSLSocketFactory getSocketFactory() {
		return sslSocketFactory;
	}

	public boolean matches(
	        final boolean isSecure, final Endpoint endpoint2) {
		// Endpoints are compared by reference, and a null factory never matches.
		return sslSocketFactory != null && this.secure == isSecure && this.endpoint == endpoint2;
	}

	public void configure(final SSLSocketFactory factory, final boolean isSecure, final Endpoint endpoint2) throws CloneNotSupportedException {
		this.sslSocketFactory = factory;
		this.secure = isSecure;
		this.endpoint = endpoint2;
	}
}

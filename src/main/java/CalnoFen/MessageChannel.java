package CalnoFen;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * A TLS connection that carries messages: send connects to the remote host (TLS, trusting the
 * certificates of the key store given, or the JSSE defaults) and writes the bytes; what arrives is
 * handed to onData as doEvents runs the connection's events; finish ends the exchange by closing
 * the connection. Subclasses frame the messages and take the events.
 */
abstract class MessageChannel extends SocketComponent
{
	private final Object keyStoreProvider;
	private String remoteHost = "";
	private int remotePort = 0;

	MessageChannel(Object owner, Object keyStoreProvider)
	{
		super(owner);
		this.keyStoreProvider = keyStoreProvider;
		setSecure(true);
	}

	@Override
	public void setRemoteHost(String host)
	{
		remoteHost = host;
		super.setRemoteHost(host);
	}

	@Override
	public void setRemotePort(int port)
	{
		remotePort = port;
		super.setRemotePort(port);
	}

	@Override
	protected SSLSocketFactory getTlsFactory()
	{
		if (!(keyStoreProvider instanceof KeyStore))
		{
			return super.getTlsFactory();
		}
		try
		{
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init((KeyStore) keyStoreProvider);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trust.getTrustManagers(), null);
			return context.getSocketFactory();
		}
		catch (Exception e)
		{
			throw new EdiParseException(e, 310, "Cannot use the key store: " + e.getMessage());
		}
	}

	/** Writes the message, connecting first if needed. */
	public void send(byte[] data)
	{
		if (!isConnected())
		{
			setConnected(true);
			if (!isConnected())
			{
				throw new EdiParseException(301, "Cannot connect to " + getSender() + ".");
			}
		}
		try
		{
			setDataToSend(data);
		}
		catch (IOException e)
		{
			throw new EdiParseException(e, 302, "Cannot send: " + e.getMessage());
		}
	}

	/** Ends the message exchange: closes the connection (at once, whatever the flags ask). */
	public void finish(boolean force, boolean wait) throws EdiParseException
	{
		setConnected(false);
	}

	/** The end that sends the messages received: the remote host and port. */
	public String getSender()
	{
		return remoteHost + ":" + remotePort;
	}

	/** The end that receives them: the local address and port of the connection. */
	public String getReceiver()
	{
		Socket socket = getSocket();
		return socket == null ? "" : socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
	}

	@Override
	public void onConnected(int code, String text)
	{
		onStatus(code, text);
		if (code != 0)
		{
			onError(code, text);
			return;
		}
		if (getSocket() instanceof SSLSocket)
		{
			try
			{
				X509Certificate server = (X509Certificate) ((SSLSocket) getSocket()).getSession().getPeerCertificates()[0];
				boolean[] accept = {true};
				onRecord(server.getEncoded(), server.getSubjectX500Principal().getName(),
					server.getIssuerX500Principal().getName(), "OK", accept);
				if (!accept[0])
				{
					setConnected(false);
					onError(303, "Server certificate not accepted.");
				}
			}
			catch (Exception e)
			{
				setConnected(false);
				onError(303, "TLS handshake failed: " + e.getMessage());
			}
		}
	}

	@Override
	public void onDisconnected(int code, String text)
	{
		onClose();
	}

	@Override
	public void onDataReceived(byte[] data, boolean isTextMode)
	{
		onData(data, isTextMode);
	}

	@Override
	public void onException(Exception e)
	{
		onError(302, e.getMessage());
	}

	@Override
	public void onInfo(String message)
	{
		onText(message);
	}

	/** Connection status: code 0 once connected. */
	public abstract void onStatus(int code, String text);

	/** Informational text about the connection. */
	public abstract void onText(String text);

	/** The server's certificate (encoded, subject, issuer, status); accept[0] says whether it is accepted. */
	public abstract void onRecord(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

	public abstract void onClose();

	/** Received bytes; valid is false while they are not a whole unit yet. */
	public abstract void onData(byte[] data, boolean valid);

	public abstract void onWarning(int code, String text);

	public abstract void onError(int code, String text);
}

package CalnoFen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;
import javax.net.ssl.SSLSocketFactory;

/**
 * A TCP connection driven by events: it connects to the remote host (or accepts one connection while
 * listening), sends bytes, and hands received bytes to onDataReceived while it accepts data. Events of
 * the background reader and acceptor threads are queued and run by doEvents in the thread that calls it.
 * Subclasses (the FTP data connection) override the on* events.
 */
class SocketComponent
{
	/** Whether the threads of the components are daemon threads. */
	protected static boolean daemonThreads = true;
	protected final byte[] emptyData = new byte[0];
	protected final Object lock = new Object();

	private final LinkedList<Runnable> events = new LinkedList<Runnable>();
	private Socket socket;
	private ServerSocket server;
	private String remoteHost;
	private int remotePort;
	private boolean secure;
	private boolean connected;
	private boolean acceptData = true;
	private boolean singleLineMode;
	private byte[] eol = emptyData;
	private int inBufferSize = 65536;
	private EdiParseException lastError;

	SocketComponent(Object owner)
	{
	}

	public void setSingleLineMode(boolean value)
	{
		singleLineMode = value;
	}

	/** The end of a line in single line mode (received data is handed on one line at a time). */
	public void setEol(byte[] value)
	{
		eol = value == null ? emptyData : value;
	}

	public void setInBufferSize(int size)
	{
		inBufferSize = size;
	}

	public int getOutBufferSize()
	{
		try {
			return socket == null ? 0 : socket.getSendBufferSize();
		} catch (IOException e) {
			return 0;
		}
	}

	public void setRemoteHost(String host)
	{
		remoteHost = host;
	}

	public void setRemotePort(int port)
	{
		remotePort = port;
	}

	public void setSecure(boolean value)
	{
		secure = value;
	}

	public void setLastError(EdiParseException error)
	{
		lastError = error;
	}

	/** Received data is handed on only while the component accepts data. */
	public void setAcceptData(boolean value)
	{
		synchronized (events) {
			acceptData = value;
			events.notifyAll();
		}
	}

	public boolean isConnected()
	{
		return connected;
	}

	/** Connects (as connectSocket does) or closes the connection. */
	public void setConnected(boolean value)
	{
		if (value) {
			connectSocket(true, secure);
			return;
		}
		if (!connected) {
			return;
		}
		connected = false;
		try {
			socket.close();
		} catch (IOException e) {
		}
		socket = null;
		onDisconnected(0, "");
	}

	/** The factory of the TLS layer (the JSSE default unless a subclass trusts other certificates). */
	protected SSLSocketFactory getTlsFactory()
	{
		return (SSLSocketFactory) SSLSocketFactory.getDefault();
	}

	/** The socket of the connection (null while not connected). */
	protected Socket getSocket()
	{
		return socket;
	}

	/** Uses an accepted socket for the connection. */
	protected void attachSocket(Socket accepted)
	{
		socket = accepted;
	}

	/** Opens the connection (to the remote host unless a socket is attached; over TLS if useTls) and starts reading. */
	protected void connectSocket(boolean connect, boolean useTls)
	{
		if (!connect) {
			setConnected(false);
			return;
		}
		onConnecting(null);
		try {
			if (socket == null) {
				socket = new Socket(remoteHost, remotePort);
			}
			if (useTls) {
				socket = getTlsFactory().createSocket(socket, remoteHost, remotePort, true);
			}
			connected = true;
		} catch (IOException e) {
			socket = null;
			setLastError(new EdiParseException(e, 301, e.getMessage()));
			onConnected(301, e.getMessage());
			return;
		}
		onConnected(0, "OK");
		startThread(new Runnable() {
			@Override
			public void run() {
				readLoop();
			}
		});
	}

	public boolean isListening()
	{
		return server != null;
	}

	/** Listens for one connection; the accepted socket goes to registerSocket. */
	public void setListening(boolean value)
	{
		if (!value) {
			try {
				if (server != null) {
					server.close();
				}
			} catch (IOException e) {
			}
			server = null;
			return;
		}
		try {
			server = new ServerSocket(0);
		} catch (IOException e) {
			throw new EdiParseException(e, 302, e.getMessage());
		}
		final ServerSocket listening = server;
		startThread(new Runnable() {
			@Override
			public void run() {
				try {
					final Socket accepted = listening.accept();
					queue(new Runnable() {
						@Override
						public void run() {
							if (!registerSocket(accepted)) {
								try {
									accepted.close();
								} catch (IOException e) {
								}
							}
						}
					});
				} catch (IOException e) {
					// closed by setListening(false)
				}
			}
		});
	}

	/** Writes the bytes to the connection. */
	public void send(byte[] data, int offset, int length, int mode) throws IOException
	{
		if (!connected) {
			throw new EdiParseException(303, "Not connected.");
		}
		OutputStream out = socket.getOutputStream();
		out.write(data, offset, length);
		out.flush();
	}

	public void setDataToSend(byte[] data) throws IOException
	{
		send(data, 0, data.length, 0);
	}

	/** Runs the queued events; waits a little for one when none is queued. */
	public void doEvents()
	{
		Runnable event;
		synchronized (events) {
			event = events.poll();
		}
		if (event != null) {
			event.run();
			return;
		}
		synchronized (lock) {
			try {
				lock.wait(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	protected boolean isDisconnected()
	{
		return !connected;
	}

	/** Takes an accepted connection: attaches and connects it. */
	protected boolean registerSocket(Socket accepted)
	{
		attachSocket(accepted);
		connectSocket(true, secure);
		return true;
	}

	protected void onConnecting(Object source)
	{
	}

	public void onConnected(int code, String text)
	{
	}

	public void onDisconnected(int code, String text)
	{
	}

	public void onDataReceived(byte[] data, boolean isTextMode)
	{
	}

	public void onException(Exception e)
	{
	}

	public void onStatus(int code, String text)
	{
	}

	public void onStateChanged(int code)
	{
	}

	public void onInfo(String message)
	{
	}

	public void onLog(int severity, String message, String prefix)
	{
	}

	private void startThread(Runnable body)
	{
		Thread thread = ThreadHelper.create(body);
		thread.setDaemon(daemonThreads);
		thread.start();
	}

	private void queue(Runnable event)
	{
		synchronized (events) {
			events.add(event);
		}
		synchronized (lock) {
			SocketHelper.notifyLock(lock);
		}
	}

	/** Reads the connection until its end; the data (a line at a time in single line mode) and the end become events. */
	private void readLoop()
	{
		Socket current = socket;
		byte[] pending = emptyData;
		try {
			InputStream in = current.getInputStream();
			byte[] buffer = new byte[inBufferSize > 0 ? inBufferSize : 65536];
			while (true) {
				synchronized (events) {
					while (!acceptData && connected) {
						events.wait(100);
					}
				}
				int n = in.read(buffer);
				if (n < 0) {
					break;
				}
				byte[] data = new byte[pending.length + n];
				System.arraycopy(pending, 0, data, 0, pending.length);
				System.arraycopy(buffer, 0, data, pending.length, n);
				pending = singleLineMode && eol.length > 0 ? queueLines(data) : queueData(data);
			}
		} catch (Exception e) {
			if (current != socket) {
				return;
			}
			queue(new Runnable() {
				@Override
				public void run() {
					onException(e);
				}
			});
		}
		if (pending.length > 0) {
			queueData(pending);
		}
		queue(new Runnable() {
			@Override
			public void run() {
				setConnected(false);
			}
		});
	}

	private byte[] queueData(final byte[] data)
	{
		queue(new Runnable() {
			@Override
			public void run() {
				onDataReceived(data, false);
			}
		});
		return emptyData;
	}

	/** Queues each whole line (with its end); returns the rest. */
	private byte[] queueLines(byte[] data)
	{
		int start = 0;
		for (int i = 0; i + eol.length <= data.length; i++) {
			boolean match = true;
			for (int j = 0; j < eol.length && match; j++) {
				match = data[i + j] == eol[j];
			}
			if (match) {
				final byte[] line = new byte[i + eol.length - start];
				System.arraycopy(data, start, line, 0, line.length);
				queue(new Runnable() {
					@Override
					public void run() {
						onDataReceived(line, true);
					}
				});
				start = i + eol.length;
				i = start - 1;
			}
		}
		byte[] rest = new byte[data.length - start];
		System.arraycopy(data, start, rest, 0, rest.length);
		return rest;
	}
}

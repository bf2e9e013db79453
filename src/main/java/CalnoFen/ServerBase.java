package CalnoFen;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A TCP server of the remoting daemon: listens on an address, takes the connections that its limits allow
 * (MaxConnections, allowed addresses, blocking of addresses with failed logins) and serves each one on a thread of
 * its dispatcher with the protocol handler. start() checks the server licence first.
 */
abstract class ServerBase
{
  /** Refused logins after which an address is blocked, when DynamicIPBlocking is on. */
  private static final int BLOCK_AFTER_FAILED_LOGINS = 5;

  protected final String protocolName;
  protected boolean stopped;
  protected ExecutorService dispatcher;
  protected Hashtable<String, Object> options = new Hashtable<String, Object>();
  protected ProviderRegistry providers = new ProviderRegistry();
  protected SchemaCatalog catalog = new SchemaCatalog();
  final SessionRegistry sessions = new SessionRegistry();

  private ServerConfig config = new ServerConfig();
  private ConnectionLogger logger;
  private ServerSocket serverSocket;
  private MySqlProtocolHandler handler;
  private final AtomicLong nextId = new AtomicLong(1);
  private final AtomicLong questions = new AtomicLong();
  private final long startTime = System.currentTimeMillis();

  private int listeningPort = 3306;
  private int maxConnections = 25;
  private int maxThreads;
  private int maxSessions;
  private int maxUsers;
  private int maxDatabases;
  private int outBufferSize;
  private int sslProtocols;
  private int keepAliveTime;
  private int keepAliveInterval;
  private long sessionTimeout;
  private long idleTcpTimeout;
  private boolean keepAlive;
  private boolean sslAuthenticateClients;
  private boolean dynamicIpBlocking;
  private String allowedIpAddresses;
  private String sslCipherSuites;
  private final Hashtable<String, String> rawOptions = new Hashtable<String, String>();

  protected ServerBase(String protocolName)
  {
    this.protocolName = protocolName;
  }

  public abstract void stop() throws Exception;

  public abstract void setOption(String opt, Object val) throws Exception;

  /** Refuses to serve unless the licence is a server licence. */
  public abstract void checkLicense(String license, String app) throws Exception;

  protected abstract ClientSession createSession(String connectionId);

  /** Takes the settings: the log, the port, the connection limit, the session timeout, the other options. */
  public void configure(ServerConfig config) throws ProcessingException
  {
    this.config = config;
    try {
      this.logger = new ConnectionLogger(config.logFile, config.verbosity);
      setOption("ListeningPort", Integer.valueOf(config.port));
      setOption("MaxConnections", Integer.valueOf(config.maxConnections));
      setOption("SessionTimeout", Long.valueOf(config.sessionTimeout * 1000L));
      for (java.util.Map.Entry<String, Object> e : config.options.entrySet()) {
        setOption(e.getKey(), e.getValue());
      }
    } catch (ProcessingException e) {
      throw e;
    } catch (Exception e) {
      throw ExceptionWrapper.wrap(e);
    }
  }

  public ServerConfig getConfig()
  {
    return config;
  }

  public ConnectionLogger getLogger()
  {
    if (logger == null) {
      try {
        logger = new ConnectionLogger(null, config.verbosity);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    return logger;
  }

  /**
   * Starts serving. The licence is checked first: no server licence can be installed in this build, so the
   * licence type is none and checkLicense refuses.
   */
  public void start(String address, MySqlProtocolHandler handler) throws ProcessingException
  {
    try {
      checkLicense("", protocolName + " Remoting JDBC");
      listen(address, handler);
    } catch (ProcessingException e) {
      throw e;
    } catch (Exception e) {
      throw ExceptionWrapper.wrap(e);
    }
  }

  /** Binds the address ("host:port", "host", ":port" or null) and accepts connections on a thread of its own. */
  void listen(String address, MySqlProtocolHandler handler) throws Exception
  {
    this.handler = handler;
    String host = null;
    int port = listeningPort;
    if (address != null && address.length() > 0) {
      int colon = address.lastIndexOf(':');
      host = colon < 0 ? address : address.substring(0, colon);
      if (colon >= 0) {
        port = Integer.parseInt(address.substring(colon + 1));
      }
    }
    serverSocket = new ServerSocket();
    serverSocket.bind(host == null || host.length() == 0 ? new InetSocketAddress(port) : new InetSocketAddress(InetAddress.getByName(host), port));
    dispatcher = maxThreads > 0 ? Executors.newFixedThreadPool(maxThreads) : Executors.newCachedThreadPool();
    Thread acceptor = new Thread(this::run, protocolName + " remoting server");
    acceptor.setDaemon(true);
    acceptor.start();
  }

  public int getLocalPort()
  {
    return serverSocket == null ? listeningPort : serverSocket.getLocalPort();
  }

  /** Accepts connections until the server socket closes. */
  public void run()
  {
    while (!stopped && serverSocket != null && !serverSocket.isClosed()) {
      Socket socket;
      try {
        socket = serverSocket.accept();
      } catch (Exception e) {
        break;
      }
      accept(socket);
    }
  }

  private void accept(Socket socket)
  {
    String host = socket.getInetAddress().getHostAddress();
    getLogger().log(2, null, MessageCatalog.format("Incoming connection request from {0}:{1}.", host, "" + socket.getPort()));
    try {
      if (!isAllowed(host) || (dynamicIpBlocking && sessions.getFailedLogins(host) >= BLOCK_AFTER_FAILED_LOGINS)) {
        socket.close();
        return;
      }
      if (sessions.size() >= maxConnections) {
        socket.getOutputStream().write(PacketFactory.errorPacket((byte)0, new ErrorCode(1040, "08004", "Too many connections"), MySqlCharset.DEFAULT));
        socket.close();
        return;
      }
      socket.setKeepAlive(keepAlive);
      if (sessionTimeout > 0) {
        socket.setSoTimeout((int)Math.min(sessionTimeout, Integer.MAX_VALUE));
      }
      final ClientSession session = createSession("" + nextId.getAndIncrement());
      session.attach(socket);
      sessions.add(session);
      dispatcher.execute(() -> {
        try {
          handler.serve((MySqlSession)session);
        } catch (java.io.IOException e) {
          // the client went away, timed out or the server stopped
          getLogger().log(2, session.getConnectionId(), ExceptionWrapper.getMessage(e));
        } catch (Exception e) {
          getLogger().log(0, session.getConnectionId(), ExceptionWrapper.getMessage(e));
        } finally {
          sessions.remove(session);
          session.close();
        }
      });
    } catch (Exception e) {
      getLogger().log(0, null, ExceptionWrapper.getMessage(e));
      try {
        socket.close();
      } catch (Exception closing) {
        // nothing more to do
      }
    }
  }

  private boolean isAllowed(String host)
  {
    if (allowedIpAddresses == null || allowedIpAddresses.trim().length() == 0 || "*".equals(allowedIpAddresses.trim())) {
      return true;
    }
    for (String allowed : allowedIpAddresses.split(",")) {
      if (allowed.trim().equals(host)) {
        return true;
      }
    }
    return false;
  }

  protected void stopListening() throws Exception
  {
    if (serverSocket != null) {
      serverSocket.close();
    }
    for (ClientSession session : sessions.getSessions()) {
      session.close();
    }
  }

  /** No TLS certificate is configured for the server, so SSL is not offered to clients. */
  public Object getCertificate()
  {
    return null;
  }

  long getUptimeSeconds()
  {
    return (System.currentTimeMillis() - startTime) / 1000;
  }

  long getQuestions()
  {
    return questions.get();
  }

  void countQuestion()
  {
    questions.incrementAndGet();
  }

  public void setListeningPort(int port) { this.listeningPort = port; }
  public void setSslAuthenticateClients(boolean value) { this.sslAuthenticateClients = value; }
  public void setKeepAlive(boolean value) { this.keepAlive = value; }
  public void setKeepAliveTime(int value) { this.keepAliveTime = value; }
  public void setKeepAliveInterval(int value) { this.keepAliveInterval = value; }
  public void setMaxConnections(int value) { this.maxConnections = value; }
  public void setMaxThreads(int value) { this.maxThreads = value; }
  public void setSessionTimeout(long value) { this.sessionTimeout = value; }
  public void setIdleTcpTimeout(long value) { this.idleTcpTimeout = value; }
  public void setMaxSessions(int value) { this.maxSessions = value; }
  public void setMaxUsers(int value) { this.maxUsers = value; }
  public void setMaxDatabases(int value) { this.maxDatabases = value; }
  public void setAllowedIpAddresses(String value) { this.allowedIpAddresses = value; }
  public void setOutBufferSize(int value) { this.outBufferSize = value; }
  public void setSslCipherSuites(String value) { this.sslCipherSuites = value; }
  public void setSslProtocols(int value) { this.sslProtocols = value; }
  public void setDynamicIpBlocking(boolean value) { this.dynamicIpBlocking = value; }

  /** Keeps an option that the server does not know ("name=value"). */
  protected void setRawOption(String option)
  {
    int eq = option.indexOf('=');
    rawOptions.put(eq < 0 ? option : option.substring(0, eq), eq < 0 ? "" : option.substring(eq + 1));
  }
}

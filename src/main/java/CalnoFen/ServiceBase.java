package CalnoFen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

/**
 * A service (daemon) of the product: start() looks for an instance already running; run() then starts the
 * service's protocol server and records the service's pid, so that a second start finds it.
 */
abstract class ServiceBase
{
  protected String serviceId = "QuickBooksRemoting";
  protected String displayName = "QuickBooks";
  protected boolean alreadyRunning;
  private File eventLog;

  public abstract void start() throws Exception;

  protected abstract String getDisplayName();

  public abstract String getDescription();

  protected abstract ProtocolSupplier createProtocol();

  /** Service events go to &lt;source&gt;.log in a directory. */
  protected void registerEventSource(String path, String source)
  {
    eventLog = new File(path, source.replaceAll("[^A-Za-z0-9._-]", "_") + ".log");
  }

  protected void logEvent(String message)
  {
    if (eventLog == null) {
      return;
    }
    try (PrintWriter out = new PrintWriter(new java.io.OutputStreamWriter(new FileOutputStream(eventLog, true), StandardCharsets.UTF_8))) {
      out.println(new Date() + "\t" + getDisplayName() + "\t" + message);
    } catch (Exception e) {
      // the event log is optional
    }
  }

  /** Starts the service's server for a protocol on a port; refuses when an instance already runs. */
  public Lifecycle run(String protocol, ServerConfig config) throws Exception
  {
    start();
    if (alreadyRunning) {
      throw MessageCatalog.createException("", "The remoting daemon cannot be started.");
    }
    Lifecycle server = createProtocol().create(":" + config.port, protocol, config);
    File pidFile = ServiceChecker.pidFile(serviceId);
    Files.write(pidFile.toPath(), ("" + ProcessHandle.current().pid()).getBytes(StandardCharsets.UTF_8));
    pidFile.deleteOnExit();
    logEvent(MessageCatalog.format("{0} running on port {1}.", getDisplayName(), "" + config.port));
    return server;
  }
}

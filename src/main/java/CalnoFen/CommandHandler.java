package CalnoFen;

/** Runs one kind of client command of the remoting server and gives the reply to send. */
abstract class CommandHandler
{
  protected final ClientSession session;
  protected final ConnectionLogger logger;

  protected CommandHandler(ClientSession session, ConnectionLogger logger)
  {
    this.session = session;
    this.logger = logger;
  }

  public abstract CommandResponse execute(RequestPacket request) throws Exception;
}

package CalnoFen;

/** A reply to a client command that is put into the session's output when sent. */
abstract class PendingResponse implements CommandResponse
{
  protected final ClientSession session;

  protected PendingResponse(ClientSession session)
  {
    this.session = session;
  }

  public abstract void send() throws RuntimeException;

  /** The size of the reply in bytes; -1 when it is not known before sending. */
  public abstract long getSize();
}

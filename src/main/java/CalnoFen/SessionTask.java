package CalnoFen;

/** Work done for a session's command that writes its result into the session's output. */
abstract class SessionTask implements CommandResponse
{
  protected final ClientSession session;

  protected SessionTask(ClientSession session)
  {
    this.session = session;
  }

  public abstract void run() throws RuntimeException;

  public void send() throws RuntimeException
  {
    run();
  }

  /** The number of rows the task has sent. */
  public abstract long getRowCount();
}

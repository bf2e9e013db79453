package CalnoFen;

/** Work done for a session's command that writes its result into the session's output. */
abstract class SessionTask
{
  protected final ClientSession session;

  protected SessionTask(ClientSession session)
  {
    this.session = session;
  }

  public abstract void run() throws RuntimeException;

  /** The number of rows the task has sent. */
  public abstract long getRowCount();
}

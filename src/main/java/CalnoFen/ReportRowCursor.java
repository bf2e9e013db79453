package CalnoFen;

import java.util.LinkedList;

/**
 * A cursor over the rows a table's script pushes (see {@link ReportExecutionContext#createCursor}). In fetch
 * mode 1 the script runs in a thread of its own and the rows are read while it runs; in fetch mode 0 the whole
 * script runs at the first {@link #next}. A cancel stops the script at its next row (with the given reason).
 */
public class ReportRowCursor
{
  private final ReportExecutionContext owner;
  private final Context context;
  private final ConnectionHandler script;
  private final QueryProcessor processor;
  private final LinkedList<Bridge> rows = new LinkedList<Bridge>();

  private int fetchMode = 0;
  private int maxRows = -1;
  private CountListener countListener;
  private boolean started = false;
  private boolean finished = false;
  private boolean closed = false;
  private int count = 0;
  private int delivered = 0;
  private Bridge current;
  private ProcessingException failure;
  private CancelRequest cancelled;

  ReportRowCursor(ReportExecutionContext owner, Context context, ConnectionHandler script, QueryProcessor processor)
  {
    this.owner = owner;
    this.context = context;
    this.script = script;
    this.processor = processor;
  }

  public void setFetchMode(int fetchMode)
  {
    this.fetchMode = fetchMode;
  }

  /** The most rows read (-1: all). */
  public void setMaxRows(int maxRows)
  {
    this.maxRows = maxRows;
  }

  /** Told the number of rows when the script ends. */
  public void setCountListener(CountListener countListener)
  {
    this.countListener = countListener;
  }

  public synchronized boolean isClosed()
  {
    return closed;
  }

  public synchronized Bridge getRow()
  {
    return current;
  }

  private void start()
  {
    started = true;
    context.setProcessor(new QueryProcessor()
    {
      @Override
      public void process(Context ctx, EventPayload payload) throws ProcessingException
      {
        synchronized (ReportRowCursor.this)
        {
          if (cancelled != null) throw cancelled;
        }
        if (processor != null) processor.process(ctx, payload);
        synchronized (ReportRowCursor.this)
        {
          rows.add(new DataSource(EventPayload.copy(payload, true), false));
          count++;
          ReportRowCursor.this.notifyAll();
        }
      }
    });
    Runnable run = new Runnable()
    {
      @Override
      public void run()
      {
        ProcessingException error = null;
        try
        {
          owner.run(context, script);
        }
        catch (ProcessingException e)
        {
          error = e;
        }
        synchronized (ReportRowCursor.this)
        {
          if (cancelled == null || error != cancelled) failure = error;
          finished = true;
          ReportRowCursor.this.notifyAll();
        }
        if (countListener != null && error == null) countListener.onCount(count);
      }
    };
    if (fetchMode == 1)
    {
      Thread t = new Thread(run, "ReportRowCursor");
      t.setDaemon(true);
      t.start();
    }
    else
      run.run();
  }

  /**
   * Moves to the next row, waiting up to timeout milliseconds (-1: until the script gives one or ends).
   * False at the end of the rows, after a cancel and on a timeout.
   */
  public boolean next(int timeout) throws ProcessingException
  {
    synchronized (this)
    {
      if (closed) return false;
    }
    if (!started) start();
    synchronized (this)
    {
      long until = timeout < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + timeout;
      while (rows.isEmpty() && !finished && cancelled == null)
      {
        long wait = until - System.currentTimeMillis();
        if (wait <= 0) return false;
        try
        {
          wait(timeout < 0 ? 0 : wait);
        }
        catch (InterruptedException e)
        {
          Thread.currentThread().interrupt();
          return false;
        }
      }
      if (failure != null)
      {
        closed = true;
        throw failure;
      }
      if (cancelled != null || rows.isEmpty() || (maxRows >= 0 && delivered >= maxRows))
      {
        // the script stops at its next row once the most rows were read
        if (!finished && cancelled == null) cancelled = new CancelRequest(null);
        closed = true;
        current = null;
        return false;
      }
      current = rows.removeFirst();
      delivered++;
      return true;
    }
  }

  /** Stops the script at its next row; the cursor is closed. */
  public synchronized void cancel(CancelRequest reason)
  {
    cancelled = reason;
    closed = true;
    rows.clear();
    notifyAll();
  }
}

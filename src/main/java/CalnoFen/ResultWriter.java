package CalnoFen;

/**
 * Writes the items a script pushes as a response document (Atom feed, HTML table, JSON):
 * {@link Context#setResultWriter} calls {@link #initResponse} once, then each pushed item
 * goes to {@link #writeRow}.
 */
public interface ResultWriter
{
  public void initResponse(Context context) throws ProcessingException;

  public void writeRow(Context context, EventPayload row) throws ProcessingException;
}

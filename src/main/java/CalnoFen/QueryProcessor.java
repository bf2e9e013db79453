/*
 * Declares a single callback that handles an event payload within a context and may fail with
 * ProcessingException.
 */
package CalnoFen;

public abstract interface QueryProcessor
{
  public abstract void process(Context context, EventPayload payload)
    throws ProcessingException;
}

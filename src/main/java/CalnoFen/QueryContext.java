package CalnoFen;

/** The context a query runs in, as a {@link SessionConnection} holds it. */
public class QueryContext
{
}

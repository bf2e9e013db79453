package CalnoFen;

/**
 * Receives the items that an operation called from Java code produces
 * (see {@link QbRequest#sendRequest}).
 */
public interface ItemSink
{
  public void accept(Bridge item) throws ProcessingException;
}

package CalnoFen;

/**
 * A data-source operation that a script calls by name (api:call op="...").
 * The operation reads its inputs from the request and writes one output item per row
 * (set the values, then {@link QbRequest#send()}).
 */
public interface DataSourceOperation
{
  public void process(QbRequest request) throws ProcessingException;

  public String getName();
}

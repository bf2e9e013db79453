package CalnoFen;

/**
 * A result that reports how many rows its statement changed.
 */
public interface UpdateCountSource
{
  public int getUpdateCount();
}

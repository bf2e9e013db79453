package CalnoFen;

/**
 * Positioning of a cursor that can move to a row by number and report where it is.
 */
public interface CursorNavigation
{
  /** Moves to the given row (1-based); returns false when there is no such row. */
  public boolean moveTo(int row) throws Exception;

  /** The current row (1-based; 0 before the first row). */
  public int getPosition() throws Exception;

  public void setFetchSize(int rows) throws Exception;

  public int getFetchSize() throws Exception;

  public boolean isBeforeFirst() throws Exception;

  public boolean isAfterLast() throws Exception;

  /** Tells whether the cursor can move backwards. */
  public boolean isScrollable();
}

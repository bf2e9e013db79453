package CalnoFen;

/**
 * Receives a count of affected rows.
 */
public interface CountListener {

  /**
   * Receive the count of affected rows.
   * @param count The row count.
   */
  public void onCount(int count);

}

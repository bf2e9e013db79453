package CalnoFen;

/**
 * Interface a class should implement if they want to receive results.
 */
public interface ResultListener2 {

  /**
   * Process status information.
   */
  public void notifyCode(int code, String description);

  /**
   * Process a detailed status message.
   */
  public void notifyDetail(int code, String description, String detail);

  /**
   * Process flags.
   */
  public void notifyFlags(String tableName, boolean[] info);

  /**
   * Process data.
   */
  public void notifyData(byte[] data, String mimeType, String tableName, String columnName, boolean[] info);

  /**
   * Process arbitrary text data identified by a tag.
   */
  public void notifyText(String tagName);
}

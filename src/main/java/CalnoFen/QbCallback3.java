package CalnoFen;

/**
 * Callback interface for Quickbooks engine events.
 */
public interface QbCallback3 {

    /**
     * Method called when a status code is received.
     *
     * @param statusCode The status code.
     * @param description The accompanying text.
     */
    public void onStatusCode(int statusCode, String description);

    /**
     * Method called when data is received.
     *
     * @param data The data.
     * @param elementName The element name.
     * @param criteria The criteria.
     * @param serAcccode The account code.
     * @param requestFields The request field flags.
     */
    public void onData(byte[] data, String elementName, String criteria, String serAcccode, boolean[] requestFields);

    /**
     * Method called when text is received.
     *
     * @param description The text.
     */
    public void onText(String description);

    /**
     * Method called when a message is received.
     *
     * @param msg The message.
     */
    public void onMessage(String msg);

    /**
     * Method called when an error code is received.
     *
     * @param msgid The error code.
     * @param errType The error text.
     */
    public void onErrorCode(int msgid, String errType);
}

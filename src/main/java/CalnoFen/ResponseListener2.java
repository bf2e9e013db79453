package CalnoFen;

public interface ResponseListener2
{
    /**
     * Called when response data is available.
     *
     * @param data The response data.
     * @param messageIn The message ID of the original message.
     * @param action The action performed on the original message.
     * @param fileName The file the data came from, if relevant.
     * @param binary Binary flags for the data.
     */
    void onData(byte[] data,
                String messageIn,
                String action,
                String fileName,
                boolean[] binary);
    
    /**
     * Called with a status message.
     * 
     * @param message The status message.
     */
    void onStatus(String message);

    /**
     * Informs the listener that a warning has occurred.
     *
     * @param code The warning code.
     * @param message The warning message.
     */
    void onWarning(int code, String message);

    void onMessage(String message);

    /**
     * Tells the listener that an error has occurred.
     *
     * @param code The error code.
     * @param message The error message.
     */
    void onError(int code, String message);

}

/*
 * Callback interface for status phases, received data chunks with their file details, messages,
 * warnings and coded notices.
 */
package CalnoFen;

public interface ResultListener5
{

    void onStatus(int phase, String filePath);
    void onReceive(byte[] data, String filePath, String fileName, String fileSize, boolean[] isLast);
    void onMessage(String text);
    void onWarning(String warning);
    void onCode(int code, String text);

}

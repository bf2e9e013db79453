/*
 * Receives status codes and messages, plus records carrying a text checksum or binary data.
 */
package CalnoFen;

public interface CallbackHandler2

{

    void onStatus(int code, String messsage);

    void onRecord(String name, String value, String elementName, String checksum);

    void onBinaryRecord(String name, String value, String elementName, byte[] data);
}

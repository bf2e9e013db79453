/*
 * Callback interface for errors, data blocks with a handled-flag array, messages, warnings and
 * status codes.
 */
package CalnoFen;

public interface MessageListener {
   void onError(int code, String message);

   void onData(byte[] data, String name, String contentType, String encoding, boolean[] handled);

   void onMessage(String message);

   void onWarning(String message);

   void onStatus(int code, String message);
}

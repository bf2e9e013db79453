/*
 * Callback interface that receives codes, binary blobs, text, messages and status updates from a
 * stream.
 */
package CalnoFen;

public interface StreamEventListener {
  void handleCode(int abyte, String response);
  void handleBlob(byte[] blob, String response, String encoding, String urls, boolean[] flags);
  void handleText(String text);
  void handleMessage(String response);
  void handleStatus(int response, String message);
}

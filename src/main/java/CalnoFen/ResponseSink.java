/*
 * Output operations for a response stream: raw bytes, data, text, error status, header blocks,
 * push promises, flush and end-of-stream. writeHeaders and writePushPromise take the same
 * parameters.
 */
package CalnoFen;

public interface ResponseSink
{

   void writeBytes(byte[] data, int offset, int length);

   void writeError(int statusCode, String extraInfo);

   void writeHeaders(byte[] headerBlockEncoder, String type, String value, String key, boolean[] second);

   void endStream();

   void writeData(byte[] data, int offset, int len);

   void flush();

   void writePushPromise(byte[] headerBlockEncoder, String type, String value, String key, boolean[] second);

   void writeText(String data);
}

/*
 * Declares a package-private request channel with a chunked flag, a response-text getter, and
 * overloads of submit, submitAsync, cancel, delete, exists and fetch. Most overloads share a
 * leading string, an int code, a data string and further strings, and differ only in how many
 * trailing strings they take. One submit adds a byte count, a count, body bytes and a boolean
 * result array, another takes a ColumnDescriptor, and one takes only a request id and data.
 */
package CalnoFen;

interface RequestSink
{
  boolean isChunked();
  String getResponseText();
  void submit(int requestId, String data);
  void submit(String line, int code, String data, String ch, String line1);
  void submit(String line, int code, String data, String ch, String line1, long byteCount, int count, byte[] body, boolean[] result);
  void submit(String line, int code, String data, String ch, String line1, String[] dataList);
  void submitAsync(String line, int code, String data, String ch, String line1);
  void submit(String line, ColumnDescriptor cd);
  void submit(String line, int code, String data, String ch, String line1, String line2);
  void submitAsync(String line, int code, String data, String ch, String line1, String line2);
  void cancel(String line, int code, String data, String ch, String line1, String line2);

  void cancel(String line, int code, String data, String ch, String line1);

  void delete(String line, int code, String data, String ch, String line1);

  void submitAsync(String line, int code, String data, String ch);

  void cancel(String line, int code, String data, String ch);

  void exists(String line, int code, String data, String ch, String line1);

  void delete(String line, int code, String data, String ch, String line1, String line2);

  void fetch(String line, int code, String data, String ch, String line1);
}

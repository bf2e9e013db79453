/*
 * Adds code, warning, error, payload and attachment calls to the RecordWriterBase callbacks.
 */
package CalnoFen;

public interface MessageSink2 extends RecordWriterBase {
    void addCode(int code, String str);
    void addWarning(int code, String str);
    void addError(int code, String str);
    void addPayload(byte[] bytes);
    void addAttachment(byte[] bytes);
}

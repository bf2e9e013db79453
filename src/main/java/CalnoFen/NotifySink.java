/*
 * Declares callbacks, extending EventSink, that each deliver one notification shape: codes and
 * texts, names with values, counts, flag arrays, a five-string record with a success flag, or a
 * blob chunk with offset and length.
 */
package CalnoFen;

public interface NotifySink extends EventSink {
    void notifyText(int code, String text);
    void notifyNamed(String name, int range, String value);
    void notifyCode(int code, String text);
    void notifyCount(int count);
    void notifyDetail(int code, String text);
    void notifyPair(String first, String second);
    void notifyTriple(int code, String first, String second);
    void notifyFlags(String name, boolean[] flags);
    void notifyRecord(String first, String second, String third, String fourth, String fifth, boolean success);
    void notifyEntry(String name, int code, String value);
    void notifyIndex(int code);
    void notifyBlob(int code, long offset, int length, byte[] data);
}

/*
 * Declares callbacks for records, messages, errors, binary data and string lists, each receiving
 * the values in its signature.
 */
package CalnoFen;

public interface RecordWriterBase {
    void onRecord(String name, String path, String value, String[] attributes, boolean complete);

    void onMessage(String message);

    void onError(int code, String message, String detail);

    void onBinary(byte[] data, String name, String path, String type, String encoding, String extra, boolean[] flags);

    void onList(String[] items);
}

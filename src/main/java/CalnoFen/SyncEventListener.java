/*
 * Callback interface extending BaseListener that receives sync events: headers, values, named
 * values, text, lines, binary data, options and errors. In onFlagRequest and onOptionCheck, the
 * boolean arrays serve as result slots that the listener fills.
 */
package CalnoFen;

public interface SyncEventListener
        extends BaseListener {
    public abstract void onHeader(String field, int index, String value);

    public abstract void onFlagRequest(String name, int index, boolean[] result);

    public abstract void onValue(String name, int index, String value);

    public abstract void onError(String name, int code, String description);

    public abstract void onText(String text);

    public abstract void onLine(String line);

    public abstract void onData(String name, long size, byte[] data);

    public abstract void onNamedValue(String name, int index, String key, String value);

    public abstract void onOption(String name, boolean enabled);

    public abstract void onOptionCheck(String name, boolean[] result);
}

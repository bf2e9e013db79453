/*
 * Callback contract for receiving grouped flag arrays, group codes, scan records, field names with
 * type flags, and identified byte blocks.
 */
package CalnoFen;

public interface ArrayValueSink {

    public void onFlags(int group, boolean[] flags);

    public void onCode(int group);

    public void onRecord(String errField, int rowsScanned, int rowsMatched, String logfileKey, boolean[] record);

    public void onNames(String[] fieldNames, boolean[] type);

    public void onBlock(byte[] block, String blockName, long blockId, int flags);
}

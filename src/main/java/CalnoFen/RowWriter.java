/*
 * Declares callbacks through which reported items are passed out, each taking a source string
 * first and then codes, texts, flags, sizes or byte arrays whose meaning is left to the
 * implementation.
 */
package CalnoFen;

/**
 * Every method returns void, so an implementation can only record or forward what it receives and
 * gives the caller no result.
 */
public interface RowWriter {
    /**
     * The count travels alongside the code, flag, size and label arrays and is not derived from
     * them here.
     */
    public void reportEntries(String source, String name, String kind, int count, int[] codes, boolean[] flags, int[] sizes, String[] labels);
    public void reportRecord(String source, String text1, String text2, String text3, String text4, boolean[] flags1, String[] values1, boolean[] flags2, int[] codes, String[] values2);
    public void reportNamedCode(String source, String name, int code);
    public void reportMessage(String source, int code, String message);
    public void reportCodeWithFlags(String source, int code, boolean[] flags);
    public void reportStatus(String source, int code, String message);
    public void reportDetails(String source, String text1, String text2, String text3, String text4, String text5, int code1, String text6, String[] values, String text7, int code2);
    public void reportTransfer(String source, int code1, String text1, String text2, String text3, String text4, String text5, int code2, String text6, long size, String text7, boolean[] flags);
    public void reportLog(String source, int code, String message);
    public void reportCodePair(String source, int code, String text1, String text2);
    /**
     * The length is passed separately from the byte array rather than taken from it.
     */
    public void reportData(String source, int code, byte[] data, int length, String text);
    public void reportEvent(String source);
    public void reportBinaryWithFlags(String source, byte[] data, String text1, String text2, String text3, boolean[] flags);
    public void reportLists(String source, String text1, String text2, int[] codes, String[] values1, String[] values2, String[] values3);
    public void reportText(String source, String text);
    public void reportValues(String source, int code, String[] values, String text1, String text2, String text3, String text4);
    public void reportPayload(String source, int code, String text1, String text2, String text3, String text4, String text5, long size, byte[] data);
}

/*
 * Declares the vendor record write operations on top of those inherited from RecordWriterBase. The
 * methods come in add, set, replace, update, remove, delete and fetch forms. Most of them address
 * an entry by a name or tag plus an index, followed by one to four text lines. Others carry binary
 * data, a list of entries, an int value, or range and ordering options.
 */
package CalnoFen;

public interface VendorRecordWriter extends RecordWriterBase {

    public void addIndexedText(int i, String value);

    public void addNamedRef(String tagName, int index, String line1);

    public void setIndexedText(int i, String value);

    public void addNamedRefFull(String name, int index, String line1, String line2, String line3);

    public void addBinary(String name, byte[] data);

    public void setBinary(String name, byte[] data);

    /**
     * Besides a name and two text lines, this method takes a start flag, an item limit, a sort
     * field and a sort direction.
     */
    public void addRecordFlags(String name, String line1, String line2, boolean fromStart,
                               long maxItems, String sortField, boolean descending);

    public void setNamedRef(String name, int index, String line1, String line2, String line3);

    public void addRefList(String name, int index, String line1, String line2, String line3,
                           String[] entries);

    /**
     * This method pairs the usual name, index and three lines with a length, a count, a byte array
     * and a boolean array.
     */
    public void addBlobRecord(String name, int index, String line1, String line2, String line3,
                              long length, int count, byte[] data, boolean[] attrs);

    public void addIntPair(String name, int index, String line1, int value);

    /**
     * The WithTail variants carry a fourth text line that the shorter forms do not have.
     */
    public void addNamedRefWithTail(String name, int index, String line1, String line2, String line3, String line4);

    public void setNamedRefWithTail(String name, int index, String line1, String line2, String line3, String line4);

    public void replaceNamedRefWithTail(String name, int index, String line1, String line2, String line3, String line4);

    public void replaceNamedRef(String name, int index, String line1, String line2, String line3);

    public void removeNamedRef(String name, int index, String line1, String line2, String line3);

    public void addShortRef(String name, int index, String line1, String line2);

    public void setShortRef(String name, int index, String line1, String line2);

    public void updateNamedRef(String name, int index, String line1, String line2, String line3);

    public void deleteNamedRefWithTail(String name, int index, String line1, String line2, String line3, String line4);

    public void fetchNamedRef(String name, int index, String line1, String line2, String line3);
}

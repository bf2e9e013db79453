/*
 * Receives column values by ordinal, as text or null, and reports its row count.
 */
package CalnoFen;

/**
 * Destination for a row.
 */
public interface RowSink {

    public void close();

    public void setText(int ordinal, String value);

    public void setNull(int ordinal);

    int getRowCount();
}

package CalnoFen;

/**
 * The rows of an executed statement, read forward: {@link #next()} moves to the next row, {@link #getValue(int)}
 * reads a column (0-based) of the current row. A statement that changes data returns a cursor without columns
 * whose {@link #getUpdateCount()} is the number of rows changed.
 */
public interface ResultCursor {
    /** The columns of the rows; empty for an update count. */
    ResultColumn[] getColumns() throws Exception;

    boolean next() throws Exception;

    /** True if a row follows the current one. */
    boolean hasNext() throws Exception;

    /** Moves by {@code rows} rows (negative moves back where the cursor can); false if it leaves the rows. */
    boolean move(int rows) throws Exception;

    /** The value of a column of the current row. */
    Object getValue(int index) throws Exception;

    /** The value of a column converted to a java.sql.Types type. */
    default Object getTypedValue(int index, int sqlType) throws Exception {
        return RowResultSet.convert(getValue(index), sqlType);
    }

    /** The number of rows read so far. */
    int getRowCount() throws Exception;

    /** The number of rows the cursor reads ahead; 0 if it does not say. */
    default int getFetchSize() throws Exception {
        return 0;
    }

    /** The number of rows changed; -1 for a query. */
    default int getUpdateCount() throws Exception {
        return -1;
    }

    void setObserver(CursorObserver observer);

    /** The number of columns. */
    default int getColumnCount() {
        try {
            return getColumns().length;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The value of a column in any row of a cursor that keeps its rows (0-based row). */
    default Object getValueAt(int column, int row) throws Exception {
        throw new RequestException("sql:cursor", "This cursor reads its rows forward only.");
    }

    void close() throws Exception;
}

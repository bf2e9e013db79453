package CalnoFen;

/**
 * Is told about the progress of a {@link ResultCursor}: each row read and the end of the cursor.
 */
public interface CursorObserver {
    void rowRead(ResultCursor cursor, int rowNumber);

    void closed(ResultCursor cursor, int rowCount);
}

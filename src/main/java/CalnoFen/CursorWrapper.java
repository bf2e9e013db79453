package CalnoFen;

/**
 * A cursor that passes everything to the cursor it wraps and belongs to a command (a statement of a batch): closing
 * it lets the command know its result was read.
 */
public class CursorWrapper implements ResultCursor {
    private final QueryCommand owner;
    private final ResultCursor inner;

    public CursorWrapper(QueryCommand owner, ResultCursor inner) {
        this.owner = owner;
        this.inner = inner;
    }

    public QueryCommand getOwner() {
        return this.owner;
    }

    public ResultCursor getInner() {
        return this.inner;
    }

    @Override public ResultColumn[] getColumns() throws Exception { return this.inner.getColumns(); }
    @Override public boolean next() throws Exception { return this.inner.next(); }
    @Override public boolean hasNext() throws Exception { return this.inner.hasNext(); }
    @Override public boolean move(int rows) throws Exception { return this.inner.move(rows); }
    @Override public Object getValue(int index) throws Exception { return this.inner.getValue(index); }
    @Override public Object getTypedValue(int index, int sqlType) throws Exception { return this.inner.getTypedValue(index, sqlType); }
    @Override public int getRowCount() throws Exception { return this.inner.getRowCount(); }
    @Override public int getFetchSize() throws Exception { return this.inner.getFetchSize(); }
    @Override public int getUpdateCount() throws Exception { return this.inner.getUpdateCount(); }
    @Override public void setObserver(CursorObserver observer) { this.inner.setObserver(observer); }
    @Override public Object getValueAt(int column, int row) throws Exception { return this.inner.getValueAt(column, row); }
    @Override public void close() throws Exception { this.inner.close(); }
}

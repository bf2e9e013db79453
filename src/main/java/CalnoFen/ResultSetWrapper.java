package CalnoFen;

/**
 * A cursor that passes every call to the cursor it wraps; subclasses change what they need
 * (e.g. {@link TrialResultSet} masks values, {@link AbstractColumnarResultSet} reads typed columns).
 */
public abstract class ResultSetWrapper
  implements ResultCursor
{
  protected ResultCursor inner;

  protected ResultSetWrapper(ResultCursor inner)
  {
    this.inner = inner;
  }

  public ResultColumn[] getColumns()
    throws Exception
  {
    return inner.getColumns();
  }

  /** The columns as this cursor presents them (the wrapped cursor's by default). */
  public ResultColumn[] getColumnInfo()
    throws Exception
  {
    return getColumns();
  }

  public int getColumnCount()
  {
    try {
      ResultColumn[] columns = inner.getColumns();
      return columns == null ? 0 : columns.length;
    } catch (Exception e) {
      return 0;
    }
  }

  public boolean next()
    throws Exception
  {
    return inner.next();
  }

  public boolean hasNext()
    throws Exception
  {
    return inner.hasNext();
  }

  public boolean move(int rows)
    throws Exception
  {
    return inner.move(rows);
  }

  public Object getValue(int index)
    throws Exception
  {
    return inner.getValue(index);
  }

  public Object getTypedValue(int index, int sqlType)
    throws Exception
  {
    return inner.getTypedValue(index, sqlType);
  }

  public int getRowCount()
    throws Exception
  {
    return inner.getRowCount();
  }

  /** The number of the current row (the rows read so far). */
  public int getRowNumber()
    throws Exception
  {
    return inner.getRowCount();
  }

  public int getFetchSize()
    throws Exception
  {
    return inner.getFetchSize();
  }

  public int getUpdateCount()
    throws Exception
  {
    return inner.getUpdateCount();
  }

  public void setObserver(CursorObserver observer)
  {
    inner.setObserver(observer);
  }

  public void close()
    throws Exception
  {
    inner.close();
  }
}

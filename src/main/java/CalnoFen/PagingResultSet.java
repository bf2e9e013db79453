package CalnoFen;

/**
 * The rows of a pageable cursor read a page at a time: each page asks the source for at most the page size
 * rows, from the offset of the paging spec on, until a page comes back short or the spec's limit is reached.
 * It reads forward only.
 */
public class PagingResultSet implements ResultCursor
{
	private final CoreConnection connection;
	private final PagingSpec paging;
	private final PageableResultSet source;
	private int pageSize;
	private ResultCursor page;
	private int pageRows;
	private int nextStart;
	private int read;
	private boolean done;
	private CursorObserver observer;

	public PagingResultSet(CoreConnection connection, PagingSpec paging, PageableResultSet source)
	{
		this.connection = connection;
		this.paging = paging;
		this.source = source;
		this.nextStart = paging == null ? 0 : Math.max(0, paging.getOffset());
	}

	/** The rows asked of the source at once (0 reads all rows as one page). */
	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	private boolean limitReached()
	{
		return this.paging != null && this.paging.getLimit() >= 0 && this.read >= this.paging.getLimit();
	}

	public ResultColumn[] getColumns() throws Exception
	{
		return this.source.getColumns();
	}

	public boolean next() throws Exception
	{
		while (!this.done && !limitReached())
		{
			if (this.page == null)
			{
				this.page = this.source.readPage(this.nextStart, this.pageSize);
				this.pageRows = 0;
			}
			if (this.page.next())
			{
				this.pageRows++;
				this.read++;
				if (this.observer != null)
					this.observer.rowRead(this, this.read);
				return true;
			}
			this.page.close();
			this.page = null;
			this.nextStart += this.pageRows;
			this.done = this.pageSize <= 0 || this.pageRows < this.pageSize;
		}
		return false;
	}

	/** True if the page has a next row, or if the page was full (the next page may have rows). */
	public boolean hasNext() throws Exception
	{
		if (this.done || limitReached())
			return false;
		return this.page == null || this.page.hasNext() || this.pageRows == this.pageSize;
	}

	public boolean move(int rows) throws Exception
	{
		if (rows < 0)
			throw new RequestException("sql:cursor", "This cursor reads its rows forward only.");
		for (int i = 0; i < rows; i++)
			if (!next())
				return false;
		return true;
	}

	public Object getValue(int index) throws Exception
	{
		if (this.page == null)
			throw new RequestException("sql:cursor", "The cursor is not on a row.");
		return this.page.getValue(index);
	}

	public int getRowCount()
	{
		return this.read;
	}

	public int getFetchSize()
	{
		return this.pageSize;
	}

	public void setObserver(CursorObserver observer)
	{
		this.observer = observer;
	}

	public void close() throws Exception
	{
		if (this.page != null)
			this.page.close();
		this.page = null;
		this.done = true;
		this.source.close();
		if (this.observer != null)
			this.observer.closed(this, this.read);
	}
}

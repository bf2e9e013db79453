/*
 * Wraps an inner ResultCursor as a columnar result set that keeps column metadata, per-column
 * readers and the allowed SQL type codes parsed from the ignoretypeerrors setting. The constructor
 * reads connection settings once. Subclasses fill columns and then call buildColumnReaders.
 * Navigation and update-count calls go to the inner cursor when it implements the matching
 * interface; otherwise they return neutral defaults such as false or 0.
 */
package CalnoFen;

public abstract class AbstractColumnarResultSet extends ResultSetWrapper
        implements CursorNavigation, UpdateCountSource
{
	protected boolean	closed = false;
	protected CoreConnection		    settings;
	protected ProgressLogger		session;
	protected ResultColumn[]		columns;
	protected ColumnReader[] columnReaders;
	protected int[]		        allowedTypes;
	protected boolean           hideCustomerData;
	
	protected AbstractColumnarResultSet(CoreConnection settings, ResultCursor inner)
{
        super(inner);
		this.settings = settings;
		this.session = settings.getLogger();
		this.hideCustomerData = this.settings.getBoolean("HideCustomerDataInExceptions", false);
		
		// An exception while parsing the setting is swallowed, so a bad value does not stop
		// construction.
		try{
			this.setAllowedTypes(settings.getProperty("ignoretypeerrors"));
		} catch(Exception ex) { }
	}
	
	@Override
	public void close()
			throws Exception
	{
		// Columns, readers and allowed types are dropped, so isAllowed returns false for every
		// type after close.
		this.closed = true;
		this.columns		= null;
		this.columnReaders	= null;
		this.allowedTypes   = null;
		super.close();
	}

	@Override
	public ResultColumn[] getColumnInfo()
			throws Exception
	{
		return this.columns;
	}
	
	@Override
	public int getColumnCount()
	{
		// Uses the local metadata once a subclass has set columns; before that, or after close,
		// the wrapped cursor's count is used.
		if(this.columns != null)
			return this.columns.length;
		else
			return super.getColumnCount();
	}
	
	@Override
	public int getUpdateCount()
	{
		if(this.inner instanceof UpdateCountSource)
			return ((UpdateCountSource)this.inner).getUpdateCount();
		else
			return 0;	
	}

    @Override
    public int getRowNumber() throws Exception {
       // Only another AbstractColumnarResultSet is asked directly; any other inner cursor goes
       // through the superclass.
       if(this.inner instanceof AbstractColumnarResultSet)
           return ((AbstractColumnarResultSet)this.inner).getRowNumber();
       else
           return super.getRowNumber();
    }

	@Override
	public boolean moveTo(int i) throws Exception {
		// Returns false without moving when the inner cursor cannot navigate.
		if(this.inner instanceof CursorNavigation)
			return ((CursorNavigation)this.inner).moveTo(i);
		else
			return false;
	}

	@Override
	public int getPosition() throws Exception {
		if(this.inner instanceof CursorNavigation)
			return ((CursorNavigation)this.inner).getPosition();
		else
			return 0;
	}
	
	@Override
	public void setFetchSize(int i) throws Exception {
		// Silently ignored when the inner cursor lacks CursorNavigation.
		if(this.inner instanceof CursorNavigation)
			((CursorNavigation)this.inner).setFetchSize(i);
	}
	
	@Override
	public int getFetchSize() throws Exception {
		if(this.inner instanceof CursorNavigation)
			return ((CursorNavigation)this.inner).getFetchSize();
		else
			return 0;
	}

	@Override
	public boolean isBeforeFirst() throws Exception {
		if(this.inner instanceof CursorNavigation)
			return ((CursorNavigation)this.inner).isBeforeFirst();
		else
			return false;
	}
	
	@Override
	public boolean isAfterLast() throws Exception {
		if(this.inner instanceof CursorNavigation)
			return ((CursorNavigation)this.inner).isAfterLast();
		else
			return false;
	}

	@Override
	public boolean isScrollable() {
		if(this.inner instanceof CursorNavigation)
			return ((CursorNavigation)this.inner).isScrollable();
		else
			return false;
	}
	
	
	/**
	 * Parses a comma-separated list of type names; "*" allows every type.
	 */
	public void setAllowedTypes(String allowedTypes)
	{
		// Reset first, so a null or empty argument leaves allowedTypes null and isAllowed rejects
		// every type.
		this.allowedTypes = null;
		if(!StringUtils.isEmpty(allowedTypes))
		{
			String[] types	= StringUtils.split(allowedTypes, ',');
			this.allowedTypes = new int[types.length];
			
			for(int i = 0; i < types.length; i++)
			{
				String dataType = types[i];
				// A "*" anywhere replaces the array with an empty one, which isAllowed treats as
				// allow-all, and entries parsed before it are discarded; for example "INTEGER,*"
				// yields an empty array.
				if(dataType.equals("*"))
				{
					this.allowedTypes = new int[0];
					return;
				}
				else
					this.allowedTypes[i] = TypeMapper.toSqlType(dataType);
			}
		}
	}

	/**
	 * Three states: null allows nothing, an empty array allows everything, otherwise type must
	 * equal one of the listed codes.
	 */
	protected boolean isAllowed(int type)
	{
		if(this.allowedTypes == null)
			return false;
		else if(this.allowedTypes.length == 0)
			return true;
		else
		{
			for(int dtype : this.allowedTypes)
			{
				if(dtype == type)
					return true;
			}
			return false;
		}
	}

	protected void buildColumnReaders()
			throws Exception
	{
		// Requires columns to be set; each column gets its own ColumnReader built from the
		// connection settings, indexed like columns.
		int n = this.columns.length;
		this.columnReaders = new ColumnReader[n];
		
		for(int i = 0; i < n; i++)
		{
			ResultColumn col = this.columns[i];
			switch(col.getDataType())
			{
				case 91:
				case 92:
                case 93:
                    this.columnReaders[i] = new ColumnReader(this.settings, col);
					break;
				
				default:
					this.columnReaders[i] = new ColumnReader(this.settings, col);
					break;
			}
		}
		
	}

	
}

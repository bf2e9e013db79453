/*
 * Wraps another ResultCursor and gives it a narrower column list: getColumns drops columns the
 * schema marks as pseudo columns, rebuilds blob columns with one flag set to false, and passes
 * primary-key and excluded columns through unchanged. Row movement, row counts and observers go
 * straight to the wrapped cursor, while getValue and getValueAt translate the caller's column
 * index through a map that is built together with the column list. Call getColumns before reading
 * any value, because columnMap stays null until then.
 */
package CalnoFen;

import java.util.ArrayList;

/**
 * Filters out the columns that are pseudo columns and clears the BLOB flag
 * of the remaining BLOB columns.
 */
public class FilteredColumnCursor
    implements ResultCursor
{

    private final ResultCursor source;
    private final TableSchema schema;
    private ProgressLogger                 logger;
    /**
     * Holds the result of the first getColumns call. getColumnCount reads it and reports 0 until
     * it is set.
     */
    private ResultColumn[]         columns;
    /**
     * columnMap[k] is the source cursor index of filtered column k. For example, source columns id
     * (primary key), name, a pseudo column and data (blob) give columns id, name, data and the map
     * [0, 1, 3].
     */
    private int[]                   columnMap;
    private final String[]              excludedColumns;

    public FilteredColumnCursor(ResultCursor cursor,
                                TableSchema        schema,
                                String[]           excludeColumns,
                                ProgressLogger             logger)
    {
        this.source = cursor;
        this.schema = schema;
        this.excludedColumns = excludeColumns;
        this.logger = logger;
    }

    @Override
    public boolean next() throws Exception
    {
        return this.source.next();
    }

    @Override
    public boolean hasNext() throws Exception
    {
        return this.source.hasNext();
    }

    @Override
    public boolean move(int seekPos) throws Exception
    {
        return this.source.move(seekPos);
    }

    @Override
    public void close() throws Exception
    {
        this.source.close();
    }

    @Override
    public ResultColumn[] getColumns() throws Exception
    {
		if (this.columns != null)
			return this.columns;

		ResultColumn[] sourceColumns = this.source.getColumns();
		ArrayList<ResultColumn> filteredColumns = new ArrayList<ResultColumn>();
		ArrayList<Integer> mapping = new ArrayList<Integer>();

		for (int i = 0; i < sourceColumns.length; i++)
		{
			ResultColumn columnInfo = sourceColumns[i];

			// Only columns that are neither primary keys nor named in excludedColumns are checked;
			// all others take the else branch unchanged.
			if (!columnInfo.isPrimaryKey() && !StringUtils.contains(this.excludedColumns, columnInfo.getColumnName()))
			{
				boolean isPseudoColumn = false;

				try
				{
					// If the schema lookup throws ProcessingException, isPseudoColumn stays false
					// and the column is kept.
					isPseudoColumn = StringUtils.toBoolean(this.schema.getColumn(columnInfo.getColumnName()).getProperty("IsPseudoColumn"), false);
				}
				catch (ProcessingException e)
				{
				}

				// Pseudo columns are neither added nor mapped, which is why later entries in
				// columnMap skip source indexes.
				if (isPseudoColumn)
				{
					if (this.logger != null)
						this.logger.log(5, LogEvent.DEFAULT, "Discard the pseudo column: " + columnInfo.getColumnName());
				}
				else
				{
					if (columnInfo.isBlob())
					{
						// The copy passes through every attribute of the source column and a copy
						// of its properties, except for the literal false that follows isReadOnly.
						ResultColumnInfo newColumnInfo = new ResultColumnInfo(
								columnInfo.getCatalogName(), columnInfo.getSchemaName(), columnInfo.getTableName(),
								columnInfo.getBaseTableName(), columnInfo.getBaseColumnName(), columnInfo.getColumnName(),
								columnInfo.getColumnLabel(), columnInfo.getDataType(), columnInfo.getTypeName(),
								columnInfo.getPrecision(), columnInfo.getScale(), columnInfo.getDisplaySize(),
								columnInfo.getNullable(), columnInfo.isAutoIncrement(), columnInfo.isCaseSensitive(),
								columnInfo.isReadOnly(), false, columnInfo.isPrimaryKey(),
								columnInfo.isSearchable(), columnInfo.isSigned(), columnInfo.getDescription(),
								PropertyLists.copyOf((PropertySource) columnInfo));
						filteredColumns.add(newColumnInfo);

						mapping.add(i);
					}
					else
					{
						filteredColumns.add(columnInfo);

						mapping.add(i);
					}
				}
			}
			else
			{
				filteredColumns.add(columnInfo);

				mapping.add(i);
			}
		}

		this.columns = filteredColumns.toArray(new ResultColumn[0]);

		this.columnMap = new int[mapping.size()];

		for (int i = 0; i < mapping.size(); i++)
			this.columnMap[i] = (Integer) mapping.get(i);

		return this.columns;
	}

    @Override
    public Object getValue(int columnIndex) throws Exception
    {
        // columnIndex is a position in the list getColumns returned, not in the source cursor.
        int mappedIndex = this.columnMap[columnIndex];

        return this.source.getValue(mappedIndex);
    }

    @Override
    public Object getValueAt(int columnIndex, int rowIndex) throws Exception
    {
        int mappedIndex = this.columnMap[columnIndex];

        return this.source.getValueAt(mappedIndex, rowIndex);
    }

    @Override
    public int getColumnCount()
    {
        if (this.columns != null)
            return this.columns.length;
        else
            return 0;
    }

    @Override
    public int getRowCount() throws Exception
    {
        return this.source.getRowCount();
    }

    @Override
    public void setObserver(CursorObserver listener)
    {
        this.source.setObserver(listener);
    }
}

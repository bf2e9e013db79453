package CalnoFen;

/** Makes the column descriptions of a prepared query from the columns of a result. */
final class ColumnInfoFactory
{
	private ColumnInfoFactory()
	{
	}

	public static ResultColumnInfo[] fromMetadata(ResultColumn[] columns)
	{
		ResultColumnInfo[] result = new ResultColumnInfo[columns.length];
		for (int i = 0; i < columns.length; i++)
			result[i] = columns[i] instanceof ResultColumnInfo ? (ResultColumnInfo) columns[i] : ResultColumnInfo.create(i, null, null, null, null, columns[i]);
		return result;
	}
}

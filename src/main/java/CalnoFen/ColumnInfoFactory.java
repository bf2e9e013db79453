package CalnoFen;

/** Makes the column descriptions of a prepared query from the columns of a result. */
final class ColumnInfoFactory
{
	private ColumnInfoFactory()
	{
	}

	public static ColumnInfo2[] fromMetadata(ColumnInfo3[] columns)
	{
		ColumnInfo2[] result = new ColumnInfo2[columns.length];
		for (int i = 0; i < columns.length; i++)
			result[i] = columns[i] instanceof ColumnInfo2 ? (ColumnInfo2) columns[i] : ColumnInfo2.create(i, null, null, null, null, columns[i]);
		return result;
	}
}

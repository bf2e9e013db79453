package CalnoFen;

/** The rows of a join buffer that share one key, with the key values and a read position. */
public interface Bucket
{
	/** The number of key values. */
	int size();

	ColumnValue getValue(int index);

	void addRow(Row row);

	/** Goes back before the first row. */
	void rewind();

	/** The next row, null after the last. */
	Row nextRow();

	void clear();
}

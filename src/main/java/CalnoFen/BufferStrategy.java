package CalnoFen;

/** How a row buffer keeps its rows and finds the rows that belong to a parent row. */
public interface BufferStrategy
{
	void add(Row2 row) throws Exception;

	/** Positions the buffer on the rows of a parent row. */
	void seek(Row2 parentRow) throws Exception;

	/** The next row of the parent row, null after the last. */
	Row2 next();

	void reset();

	int count();
}

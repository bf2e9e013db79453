package CalnoFen;

/** How a row buffer keeps its rows and finds the rows that belong to a parent row. */
public interface BufferStrategy
{
	void add(Row row) throws Exception;

	/** Positions the buffer on the rows of a parent row. */
	void seek(Row parentRow) throws Exception;

	/** The next row of the parent row, null after the last. */
	Row next();

	void reset();

	int count();
}

package CalnoFen;

/** Characters that a {@link CharCursor} reads and writes by position. */
interface CharSource
{
	char charAt(int position);

	void setChar(int position, char c);
}

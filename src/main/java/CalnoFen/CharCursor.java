/*
 * Holds a position within a CharSource and reads or writes the character at that position. The
 * three static helpers and copy each build a new cursor over the same source at the same position,
 * so moving the copy leaves the original where it was.
 */
package CalnoFen;

class CharCursor
{

	public CharSource source;
	public int position;

	public CharCursor(CharSource source, int position)
	{
		this.source = source;
		this.position = position;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public void advance(int delta)
	{
		position += delta;
	}

	public char currentChar()
	{
		return source.charAt(position);
	}

	public void setCurrentChar(char c)
	{
		source.setChar(position, c);
	}

	public CharCursor copy()
	{
		return new CharCursor(source, position);
	}

	public static CharCursor toPosition(CharCursor cursor)
	{
		return new CharCursor(cursor.source, cursor.position);
	}

	/**
	 * Unlike toPosition and toLocation, which throw NullPointerException on a null cursor, this
	 * helper returns null for null.
	 */
	public static CharCursor toMarker(CharCursor cursor)
	{
		if (cursor == null)
			return null;
		return new CharCursor(cursor.source, cursor.position);
	}

	public static CharCursor toLocation(CharCursor cursor)
	{
		return new CharCursor(cursor.source, cursor.position);
	}

}

package CalnoFen;

/** Result of resolving a setting name to a field of a QBXML object: the field's index and how it is accessed. */
class FieldLookup
{
	/** Index in the object's field array, negative when there is no such field. */
	final int index;
	/** 0 the plain value, 1 the ListID of a reference, 2 its FullName. */
	final int kind;

	FieldLookup(int index, int kind)
	{
		this.index = index;
		this.kind = kind;
	}
}

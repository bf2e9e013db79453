package CalnoFen;

/** Casts a value read for a column to the column's type, with the column's conversion settings. */
interface ValueCaster
{
	Object cast(Object value, ColumnDefs columnDefs) throws Exception;
}

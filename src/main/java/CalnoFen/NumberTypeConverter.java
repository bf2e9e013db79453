package CalnoFen;

/** Converts a value to the number type of a column, for {@link NumberValueCaster}. */
interface NumberTypeConverter
{
	Object convert(Object value) throws Exception;
}

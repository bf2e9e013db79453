/*
 * Casts a value to a number through the supplied NumberTypeConverter, and returns null unchanged.
 */
package CalnoFen;

/**
 * A {@link ValueCaster} that casts the input value to a number.
 */
class NumberValueCaster implements ValueCaster
{
    private NumberTypeConverter converter;

    public NumberValueCaster(NumberTypeConverter converter)
    {
        this.converter = converter;
    }

    @Override
    public Object cast(Object o, ColumnDefs columnDefs) throws Exception {
        if (o == null)
            return null;
        try {
            return converter.convert(o);
        } catch (Exception e) {
            // A conversion failure is rethrown as a ProcessingException that keeps only the
            // cause's message.
            throw new ProcessingException("NumberValueCast", e.getMessage());
        }
    }
}

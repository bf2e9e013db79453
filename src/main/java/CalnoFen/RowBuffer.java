/*
 * Data object whose request constructor applies that request's connection settings to itself.
 */
package CalnoFen;

public class RowBuffer extends DataObject implements ConnectionSettings2
{
    public RowBuffer()
    {
    }

    public RowBuffer(final QbRequest r)
        throws ProcessingException
    {
        super();
        BaseQueryProcessor.applyConnectionSettings(r, this);
    }
}

/*
 * Data object usable as a qbXML request bean, optionally initialised from a request's connection
 * settings.
 */
package CalnoFen;

public class RowBuffer extends DataObject implements QbxmlRequestBean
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

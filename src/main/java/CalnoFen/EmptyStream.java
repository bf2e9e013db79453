package CalnoFen;

/**
 * An empty stream.
 */

final class EmptyStream extends ContentStream implements CommandResponse
{

    public EmptyStream()
    {
        super(null);
    }

    /**
     * Does nothing.
     */
    @Override
    public void close() throws RuntimeException
    {
    }

    /** An empty reply: nothing is sent. */
    public void send() throws RuntimeException
    {
    }

    /**
     * Length of the stream
     *
     * @return Always -1
     */
    @Override
    public long length()
    {
        return (long)-1;
    }


}

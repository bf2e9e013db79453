package CalnoFen;

/**
 * A writer that takes its settings from the given visitor, or the default settings if the visitor has none.
 */
class CloneableCopy extends SqlWriter
{
    /**
     * Creates a writer for the given visitor.
     * 
     * @param visitor The visitor for this writer.
     */
    public CloneableCopy(QbXmlVisitor visitor)
    {
        super(visitor);
        if (visitor != null && visitor.getSettings() != null)
            setSettings(visitor.getSettings());
        else
            setSettings(Dialect.DEFAULT);
    }

    /**
     * Returns a new writer for the same visitor.
     * 
     * @return A new writer for the same visitor
     */
    @Override
    public SqlWriter copy()
    {
        return new CloneableCopy(getVisitor());
    }

    /**
     * Returns a copy made by {@link #copy()}.
     * 
     * @return a copy of this object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return copy();
    }

}

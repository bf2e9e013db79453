package CalnoFen;

/**
 * ConstantColumn is a column that is not associated with a data source or data columns. It is bound to an expression,
 * and the result type of the column is the result type of that expression.
 */
public final class ConstantColumn extends BaseNode implements ColumnVisitable {

	private final Identifier source;

    /**
     * Construct a ConstantColumn referencing an un-named expression.
     * 
     * @param source the expression that the column refers to
     */
    public ConstantColumn(final Identifier source) {
        super(null, null, false);
        this.source = source;
    }

    /**
     * Construct a ConstantColumn referencing an named expression.
     *
     * @param name the name of the column
     * @param source the expression that the column refers to
     */
    public ConstantColumn(final String name, final Identifier source) {
        super(name, name, name != null);
        this.source = source;
    }

    /**
     * Construct a ConstantColumn referencing an named expression.
     *
     * @param name  the name of the reference in the select list
     * @param source the expression that the column refers to
     * @param originalName whether the column has a declared name
     */
    public ConstantColumn(final String name, final Identifier source, final boolean originalName) {
        super(name, name, originalName);
        this.source = source;
    }

    /**
     * Return the expression that the reference refers to. 
     * 
     * @return the expression that the column refers to
     */
    @Override
	public Expression getSource() {
        return source;
    }

    /**
     * Clone this ConstantColumn.
     * 
     * @return the newly cloned ConstantColumn
     */
    @Override
	public Object clone() {
    	final ConstantColumn newConstantColumn = new ConstantColumn(getName(), source, isNamed());
    	newConstantColumn.copyFrom(this);
    	return newConstantColumn;
    }

    /**
     * Always returns false; a constant column matches no name.
     * 
     * @return false
     */
    @Override
	public boolean accepts(final String name) {
        return false;
    }

    /**
     * Returns true if this ConstantColumn is bound to an expression.
     * 
     * @return true if the column is bound
     */
    @Override
	public boolean isValid() {
        return(source != null);
    }

    /**
     * Returns the type of this ConstantColumn.
     * 
     * @return the column type
     */
    @Override
	public DataType getResult() {
        if (source != null)
            return(source.getResult());
        else
            return(DataType.getDefault());
    }

}

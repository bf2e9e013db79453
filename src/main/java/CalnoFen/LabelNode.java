package CalnoFen;

/**
 * LabelNode represents a label within the statement structure.
 */
public class LabelNode extends Expression {
    
    /**
     * The name of the label
     */
    private final String label;

    /**
     * Construct a LabelNode for the given label.
     * 
     * @param label the label name
     */
    public LabelNode(final String label) {
        this.label = label;
    }

    /**
     * Returns false (indicating that this is not a valid statement).
     * 
     * @return false always
     */
    @Override
	public boolean isValid() {
        return false;
    }

    /**
     * Returns the default data type as the result type of this node.
     * 
     * @return the return type
     */
    @Override
	public DataType getResult() {
        return DataType.getDefault();
    }

    /**
     * Clone the label node.
     * 
     * @return a copy of this node
     */
    @Override
	public Object clone() {
        return new LabelNode(label);
    }

    /**
     * Nothing to copy; the label is set by the constructor.
     * 
     * @param clone object with new values
     */
    @Override
	protected void copyFrom(final Expression clone) {
    }

    /**
     * Return the name of the label this node represents.
     * 
     * @return the label name
     */
    public String getLabel() {
        return label;
    }
}

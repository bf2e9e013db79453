package CalnoFen;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalCondition extends JoinRef {
    private JoinRef left;
    private LogicalOperator operator;
    private JoinRef right;

    public LogicalCondition(JoinRef left, LogicalOperator operator, JoinRef right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    @Override
    public JoinRef getLeft() {
        return this.left;
    }

    @Override
    public JoinRef getRight() {
        return this.right;
    }

    public LogicalOperator getOperator() {
        return this.operator;
    }

    public void setLeft(JoinRef left) {
        this.left = left;
    }

    public void setRight(JoinRef right) {
        this.right = right;
    }

    @Override
    public boolean isValid() {
        return this.left != null && this.right != null && this.left.isValid() && this.right.isValid();
    }

    @Override
    public Object clone() {
        LogicalCondition copy = new LogicalCondition(null, this.operator, null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(Expression source) {
        LogicalCondition c = (LogicalCondition) source;
        this.left = c.left == null ? null : (JoinRef) c.left.clone();
        this.right = c.right == null ? null : (JoinRef) c.right.clone();
        this.operator = c.operator;
    }
}

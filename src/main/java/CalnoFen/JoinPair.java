package CalnoFen;

/**
 * A comparison: left operator right (=, &lt;, LIKE, IN, IS NULL, ...).
 */
public class JoinPair extends JoinRef {
    /** A condition that is always false (1 = 0). */
    public static final JoinPair FALSE = new JoinPair(new Identifier(TokenType.NUMBER, "1"), CompareOp.EQUAL, new Identifier(TokenType.NUMBER, "0"));

    private Expression left;
    private CompareOp operator;
    private Expression right;
    private Expression escape;
    private String text;

    public JoinPair(Expression left, CompareOp operator, Expression right) {
        this(left, operator, null, right);
    }

    /** A comparison that shows as {@code text} (e.g. a MERGE condition that is no comparison). */
    public JoinPair(Expression left, CompareOp operator, String text, Expression right) {
        this.left = left;
        this.operator = operator;
        this.text = text;
        this.right = right;
    }

    @Override
    public Expression getLeft() {
        return this.left;
    }

    @Override
    public Expression getRight() {
        return this.right;
    }

    public CompareOp getOperator() {
        return this.operator;
    }

    /** The ESCAPE character of a LIKE, null if none. */
    public Expression getEscape() {
        return this.escape;
    }

    public void setEscape(Expression escape) {
        this.escape = escape;
    }

    @Override
    public String getText() {
        return this.text != null ? this.text : super.getText();
    }

    public void setLeft(Expression left) {
        this.left = left;
    }

    public void setRight(Expression right) {
        this.right = right;
    }

    /** The column name on the left, null if the left side is no column. */
    public String getLeftName() {
        return this.left instanceof ElementSpec ? ((ElementSpec) this.left).getName() : null;
    }

    public String getRightName() {
        return this.right instanceof ElementSpec ? ((ElementSpec) this.right).getName() : null;
    }

    @Override
    public boolean isValid() {
        return this.left != null && this.right != null && this.operator != null && this.left.isValid() && this.right.isValid();
    }

    @Override
    public Object clone() {
        JoinPair copy = new JoinPair(null, this.operator, (Expression) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(Expression source) {
        JoinPair p = (JoinPair) source;
        this.left = p.left == null ? null : (Expression) p.left.clone();
        this.right = p.right == null ? null : (Expression) p.right.clone();
        this.operator = p.operator;
        this.escape = p.escape == null ? null : (Expression) p.escape.clone();
        this.text = p.text;
    }
}

package CalnoFen;

/**
 * NOT of a condition.
 */
public class NotCondition extends JoinRef {
    private JoinRef inner;

    public NotCondition(JoinRef inner) {
        this.inner = inner;
    }

    public JoinRef getInner() {
        return this.inner;
    }

    @Override
    public Expression getLeft() {
        return this.inner;
    }

    @Override
    public Expression getRight() {
        return null;
    }

    @Override
    public boolean isValid() {
        return this.inner != null && this.inner.isValid();
    }

    @Override
    public Object clone() {
        return new NotCondition(this.inner == null ? null : (JoinRef) this.inner.clone());
    }

    @Override
    protected void copyFrom(Expression source) {
        this.inner = ((NotCondition) source).inner;
    }
}

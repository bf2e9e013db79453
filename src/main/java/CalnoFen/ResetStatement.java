package CalnoFen;

/**
 * RESET [ALL | AUTH | target]: clears cached state of the connection (all of it, the authentication, or the named part).
 */
public class ResetStatement extends BaseStatement {
    private String target;
    private boolean fullReset;
    private boolean authReset;

    public ResetStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public ResetStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("RESET");
        Token t = rdr.peek();
        if (t.isEnd() || t.is("ALL")) {
            if (!t.isEnd()) rdr.next();
            this.fullReset = true;
        } else if (t.is("AUTH") || t.is("AUTHENTICATION")) {
            rdr.next();
            this.authReset = true;
        } else {
            this.target = rdr.next().text;
        }
    }

    public String getTarget() {
        return this.target;
    }

    public boolean isFullReset() {
        return this.fullReset;
    }

    public boolean isAuthReset() {
        return this.authReset;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        ResetStatement copy = new ResetStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.target = ((ResetStatement) src).target;
        this.fullReset = ((ResetStatement) src).fullReset;
        this.authReset = ((ResetStatement) src).authReset;
    }
}

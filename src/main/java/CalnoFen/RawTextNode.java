/*
 * Holds a run of raw text taken from a TokenReader as a statement node; visitors do nothing with
 * it, and clone rebuilds the node through copyFrom.
 */
package CalnoFen;

public class RawTextNode extends BaseStatement {
    private String text;

    public RawTextNode(QbXmlVisitor ec) {
        super(ec);
    }

    // Consumes the rest of the input as text.
    public RawTextNode(TokenReader tkz, QbXmlVisitor ec) throws Exception {
        super(ec);
        // Only the text of the raw token is kept.
        text = tkz.nextRaw().text;
    }

    @Override
    public void accept(SqlVisitor v) throws Exception {
    }

    @Override
    public Object clone() {
        // Built with a null visitor; copyFrom then fills in the base state and the text.
        RawTextNode clone = new RawTextNode(null);
        clone.copyFrom(this);
        return clone;
    }

    @Override
    protected void copyFrom(BaseStatement from) {
        super.copyFrom(from);
        text = ((RawTextNode) from).text;
    }

    public String getText() {
        return text;
    }

}

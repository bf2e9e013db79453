package CalnoFen;

public class RawTextNode extends BaseStatement {
    private String text;

    public RawTextNode(ExecContext ec) {
        super(ec);
    }

    // Consumes the rest of the input as text.
    public RawTextNode(TokenStream tkz, ExecContext ec) throws Exception {
        super(ec);
        String state = tkz.getSource().substring(tkz.getPosition());
        text = state.trim();
        tkz.setPosition(tkz.getPosition() + state.length());
    }

    @Override
    public void accept(StatementVisitor v) throws Exception {
    }

    @Override
    public Object clone() {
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

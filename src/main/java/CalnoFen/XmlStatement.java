package CalnoFen;

/**
 * XML text: a request written in the provider's own XML, passed on as it is.
 */
public class XmlStatement extends BaseStatement {
    private String xml;

    public XmlStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public XmlStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("XML");
        // XML 'text': the text of the literal (the SQL tokens cannot hold XML as it is)
        Token t = rdr.peek().type == TokenType.STRING ? rdr.next() : rdr.nextRaw();
        if (t.isEnd()) throw rdr.error("Expected XML text but statement ended prematurely.");
        this.xml = t.text;
    }

    public String getXml() {
        return this.xml;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        XmlStatement copy = new XmlStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.xml = ((XmlStatement) src).xml;
    }
}

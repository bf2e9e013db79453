package CalnoFen;

/**
 * USE name: makes the catalog (or schema) the default of the connection.
 */
public class UseStatement extends NameStatement {
    public UseStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public UseStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(rdr, parent, "USE");
    }

    @Override
    public Object clone() {
        UseStatement copy = new UseStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }
}

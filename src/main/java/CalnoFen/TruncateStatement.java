/*
 * Parses a TRUNCATE statement from tokens, taking an optional TABLE keyword and then a table name
 * that serves as both source and label. accept visits the statement before its source.
 */
package CalnoFen;

/**
 * TRUNCATE TABLE table: removes all rows of the table.
 */
public class TruncateStatement extends BaseStatement {

    public TruncateStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public TruncateStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("TRUNCATE");
        // Both "TRUNCATE t" and "TRUNCATE TABLE t" parse the same way.
        if (rdr.peek().is("TABLE")) rdr.next();
        this.source = ExpressionParser.parseTableName(rdr, parent);
        this.label = this.source.getName();
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        // A copy starts with no parent, and copyFrom then fills in its state.
        TruncateStatement copy = new TruncateStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);

    }
}

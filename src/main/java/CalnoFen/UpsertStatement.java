package CalnoFen;

/**
 * UPSERT INTO table (columns) VALUES (...) | SELECT ...: inserts the rows, or updates the rows whose key exists.
 */
public class UpsertStatement extends BaseInsertStatement {
    public UpsertStatement(QbXmlVisitor parent) {
        super(parent);
        keyword = "UPSERT";
    }

    public UpsertStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(rdr, parent);
        keyword = "UPSERT";
    }

    @Override
    public Object clone() {
        UpsertStatement copy = new UpsertStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }
}

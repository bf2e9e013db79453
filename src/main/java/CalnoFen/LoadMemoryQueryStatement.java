package CalnoFen;

/**
 * LOADMEMORYQUERY name: loads the named memory query into the connection.
 */
public class LoadMemoryQueryStatement extends NameStatement {
    public LoadMemoryQueryStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public LoadMemoryQueryStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(rdr, parent, "LOADMEMORYQUERY");
    }

    @Override
    public Object clone() {
        LoadMemoryQueryStatement copy = new LoadMemoryQueryStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }
}

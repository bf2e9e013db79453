package CalnoFen;

public class NamedEntity extends AbstractQbSession {
    private String name;

    public NamedEntity(TokenReader reader, QbXmlVisitor visitor) throws Exception {
        super(visitor);
        reader.next();
        this.name = reader.next().text;
        SyntaxHelper.parseTrailing(this, reader);
    }

    private NamedEntity(QbXmlVisitor visitor) {
        super(visitor);
    }

    public String getName() {
        return this.name;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
    }

    @Override
    public Object clone() {
        NamedEntity impl = new NamedEntity((QbXmlVisitor)null);
        impl.copyFrom(this);
        return impl;
    }

    @Override
    protected void copyFrom(AbstractQbSession impl) {
        super.copyFrom(impl);
        this.name = ((NamedEntity)impl).name;
    }
}

package CalnoFen;

/**
 * CALL procedure(arguments): runs a stored procedure of the provider.
 */
public class CallStatement extends BaseStatement {
    private TableRef procedure;
    private String name;
    private ColumnList<Expression> arguments = new ColumnList<Expression>();

    public CallStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public CallStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("CALL");
        this.procedure = ExpressionParser.parseTableName(rdr, parent);
        this.source = this.procedure;
        this.name = this.procedure.getName();
        this.label = this.name;
        if (rdr.peek().type == TokenType.OPEN_PAREN) {
            rdr.next();
            if (rdr.peek().type != TokenType.CLOSE_PAREN) {
                do {
                    this.arguments.add(ExpressionParser.parseExpression(rdr, this));
                } while (skipComma(rdr));
            }
            rdr.expect(")");
        }
    }

    private static boolean skipComma(TokenReader rdr) {
        if (rdr.peek().is(",")) {
            rdr.next();
            return true;
        }
        return false;
    }

    public TableRef getProcedure() {
        return this.procedure;
    }

    public void setProcedure(TableRef procedure) {
        this.procedure = procedure;
        this.source = procedure;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
        this.label = name;
    }

    public ColumnList<Expression> getArguments() {
        return this.arguments;
    }

    public void setArguments(ColumnList<Expression> arguments) {
        this.arguments = arguments;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.procedure != null) this.procedure.accept(visitor);
    }

    @Override
    public Object clone() {
        CallStatement copy = new CallStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        CallStatement c = (CallStatement) src;
        this.procedure = c.procedure;
        this.name = c.name;
        this.arguments = c.arguments == null ? null : (ColumnList<Expression>) c.arguments.clone();
    }
}

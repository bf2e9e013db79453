package CalnoFen;

/**
 * CREATE TABLE [IF NOT EXISTS] name (column type[(length[, scale])] [NOT NULL | NULL] [DEFAULT value]
 * [PRIMARY KEY] [AUTO_INCREMENT], ... [, PRIMARY KEY (columns)]).
 */
public class CreateTableStatement extends BaseStatement {
    private ColumnList<ColumnInfo> columnDefinitions = new ColumnList<ColumnInfo>();
    private boolean ifNotExists;

    public CreateTableStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public CreateTableStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("CREATE");
        rdr.expect("TABLE");
        if (rdr.peek().is("IF")) {
            rdr.next();
            rdr.expect("NOT");
            rdr.expect("EXISTS");
            this.ifNotExists = true;
        }
        this.source = ExpressionParser.parseTableName(rdr, parent);
        this.label = this.source.getName();
        rdr.expect("(");
        do {
            if (rdr.peek().is("PRIMARY")) {
                rdr.next();
                rdr.expect("KEY");
                rdr.expect("(");
                do {
                    String key = rdr.next().text;
                    for (ColumnInfo c : this.columnDefinitions) {
                        if (c.columnName.equalsIgnoreCase(key)) c.primaryKey = true;
                    }
                } while (skipComma(rdr));
                rdr.expect(")");
            } else {
                this.columnDefinitions.add(parseColumn(rdr));
            }
        } while (skipComma(rdr));
        rdr.expect(")");
    }

    /** Parses one column definition. */
    static ColumnInfo parseColumn(TokenReader rdr) throws Exception {
        ColumnInfo c = new ColumnInfo();
        Token name = rdr.next();
        if (!name.isName()) throw rdr.error(ExpressionParser.format("Expected column name. Found: {0}", rdr.tokenText()));
        c.columnName = name.text;
        Token type = rdr.next();
        if (!type.isName()) throw rdr.error(ExpressionParser.format("Expected column type. Found: {0}", rdr.tokenText()));
        c.sqlType = type.text;
        if (rdr.peek().type == TokenType.OPEN_PAREN) {
            rdr.next();
            c.length = rdr.next().text;
            if (skipComma(rdr)) c.scale = rdr.next().text;
            rdr.expect(")");
        }
        while (!rdr.peek().isEnd() && !rdr.peek().is(",") && rdr.peek().type != TokenType.CLOSE_PAREN) {
            Token t = rdr.next();
            if (t.is("NOT")) {
                rdr.expect("NULL");
                c.nullable = false;
            } else if (t.type == TokenType.NULL) {
                c.nullable = true;
            } else if (t.is("PRIMARY")) {
                rdr.expect("KEY");
                c.primaryKey = true;
            } else if (t.is("DEFAULT")) {
                c.defaultValue = ((Identifier) ExpressionParser.parsePrimary(rdr, null)).getResult().toSql("NULL");
            } else if (t.is("AUTO_INCREMENT") || t.is("IDENTITY") || t.is("AUTOINCREMENT")) {
                c.autoIncrement = true;
            } else {
                throw rdr.error(ExpressionParser.format("Unexpected token encountered: [{0}].", t.text));
            }
        }
        return c;
    }

    private static boolean skipComma(TokenReader rdr) {
        if (rdr.peek().is(",")) {
            rdr.next();
            return true;
        }
        return false;
    }

    public ColumnList<ColumnInfo> getColumnDefinitions() {
        return this.columnDefinitions;
    }

    public void setColumnDefinitions(ColumnList<ColumnInfo> columns) {
        this.columnDefinitions = columns;
    }

    public boolean isIfNotExists() {
        return this.ifNotExists;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        CreateTableStatement copy = new CreateTableStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        CreateTableStatement c = (CreateTableStatement) src;
        this.columnDefinitions = c.columnDefinitions == null ? null : (ColumnList<ColumnInfo>) c.columnDefinitions.clone();
        this.ifNotExists = c.ifNotExists;
    }
}

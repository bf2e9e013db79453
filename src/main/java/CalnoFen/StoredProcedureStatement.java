package CalnoFen;

/**
 * Statement representing a stored procedure call.
 */
public class StoredProcedureStatement extends BaseStatement {
    private ColumnList<ColumnSpec> parameters;

    public StoredProcedureStatement(TokenReader tokens, ExecContext context) throws Exception {
        super(context);
        tokens.advance();
        parseName(tokens);
        parseParameters(tokens);
    }

    public StoredProcedureStatement(ExecContext context) {
        super(context);
    }

    @Override
    public void accept(StatementVisitor visitor) throws Exception {
        source.accept(visitor);
    }

    @Override
    public ColumnList<ColumnSpec> getColumns() {
        if (parameters != null) {
            return parameters;
        }
        return super.getColumns();
    }

    @Override
    public Object clone() {
        StoredProcedureStatement copy = new StoredProcedureStatement(null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement other) {
        super.copyFrom(other);

        StoredProcedureStatement src = (StoredProcedureStatement)other;
        parameters = (src.parameters == null) ? null : (ColumnList<ColumnSpec>)src.parameters.clone();
    }

    protected void parseName(TokenReader tokens) throws Exception {
        ConnectionOptions nameRef;

        nameRef = ExpressionParser.parseExpression(tokens, parent);
        if(StringUtils.isBlank(nameRef.getName()))
            throw tokens.error(
                    SqlException.create(
                        "Expected stored procedure name but statement ended prematurely."));

        label = nameRef.getName();
        source = ConnectionOptions.builder(
            nameRef.getSchema(),
            nameRef.getCatalog(),
            label).build();
    }

    protected void parseParameters(TokenReader tokens) throws Exception {
        if(tokens.isAtEnd()) {
            return;
        }
        if(tokens.peek().isStatementEnd()) {
            tokens.advance();
            return;
        }

        parameters = new ColumnList<>();
        while(!tokens.isAtEnd()) {
            Expression name = null;
            Expression value = null;
            Token token = tokens.peek();
            if(token.type == TokenType.Parameter) {
                if(token.matches("?")) {
                    name = ExpressionParser.parseExpression(tokens, this);
                    value = parseValue(tokens);
                    if(value == null) {
                        value = name;
                        name = null;
                    }
                } else {
                    name = new Constant(token.text);
                    tokens.advance();

                    value = parseValue(tokens);
                    if(value == null) {
                        items.add((Constant)name);
                        value = name;
                        name = null;
                    }
                }
            } else if(token.type == TokenType.Identifier || token.type == TokenType.Keyword) {
                name = new Constant(token.text);
                String id = token.text;
                tokens.advance();

                value = parseValue(tokens);
                if(value == null) {
                    value = new Constant(null, new DataType(DataKind.STRING, id));
                    items.add((Constant)value);
                    name = null;
                }
            } else {
                if(token.type == TokenType.Number) {
                    value = new Constant(DataKind.NUMBER, token.text);
                } else if(token.type == TokenType.Bool) {
                    value = new Constant(DataKind.BOOLEAN, token.text);
                } else if(token.type == TokenType.Null) {
                    value = new Constant(DataType.nullType());
                } else {
                    value = new Constant(DataKind.STRING, token.text);
                }
                items.add((Constant)value);
                tokens.advance();
            }

            ColumnExpression column = new ColumnExpression(
                name!=null ? ((Constant)name).getAlias() : null,
                value);
            parameters.add(column);

            if(!tokens.peek().matches(",")) {
                break;
            }
            tokens.advance();
        }
    }
    private Expression parseValue(TokenReader tokens) throws Exception {
        Expression value = null;
        if(tokens.peek().matches("=")) {
            tokens.advance();
            Token next = tokens.peek();
            if(next.isExpressionStart()) {
                value = ExpressionParser.parseExpression(tokens, this);
            } else {
                if(next.type == TokenType.Number) {
                    value = new Constant(DataKind.NUMBER, next.text);
                    tokens.advance();
                } else if(next.type == TokenType.Null) {
                    value = new Constant(DataType.nullType());
                    tokens.advance();
                } else if(next.type == TokenType.Bool) {
                    value = new Constant(DataKind.BOOLEAN, next.text);
                    tokens.advance();
                } else {
                    value = new Constant(DataKind.STRING, next.text);
                    tokens.advance();
                }
            }
        }
        return value;
    }

}

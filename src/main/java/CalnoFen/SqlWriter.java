package CalnoFen;

/**
 * Writes a parsed statement back as SQL text (for logging, for the cache database and for pass-through).
 */
public class SqlWriter implements Cloneable {
    private QbXmlVisitor visitor;
    private Dialect settings = Dialect.DEFAULT;
    private FormatContext format = FormatContext.DEFAULT;
    private IdentifierQuoter quoteStyle;
    private StringBuilder text = new StringBuilder();
    private BaseStatement statement;

    public SqlWriter() {
        this(null);
    }

    public SqlWriter(QbXmlVisitor visitor) {
        this.visitor = visitor == null ? QbXmlVisitor.DEFAULT : visitor;
        this.settings = this.visitor.getSettings();
    }

    public static SqlWriter create() {
        return new SqlWriter(null);
    }

    public static SqlWriter create(QbXmlVisitor visitor) {
        return new SqlWriter(visitor);
    }

    public QbXmlVisitor getVisitor() {
        return this.visitor;
    }

    public Dialect getSettings() {
        return this.settings;
    }

    public void setSettings(Dialect settings) {
        this.settings = settings;
    }

    /** Quotes identifiers with {@code quoter} instead of the dialect's quoting. */
    public void setQuoteStyle(IdentifierQuoter quoter) {
        this.quoteStyle = quoter;
    }

    public void setFormat(FormatContext format) {
        this.format = format == null ? FormatContext.DEFAULT : format;
    }

    /** A new writer with the same visitor. */
    public SqlWriter copy() {
        SqlWriter w = new SqlWriter(this.visitor);
        w.settings = this.settings;
        w.format = this.format;
        return w;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /** Sets the statement that {@link #toSql()} writes. */
    public void setStatement(BaseStatement statement) {
        this.statement = statement;
    }

    public void setTable(TableRef table) {
        this.statement.setTable(table);
    }

    /** Sets the columns of the statement: column definitions of a CREATE TABLE, else its column list. */
    public void setColumns(ColumnList columns) {
        if (this.statement instanceof CreateTableStatement) {
            ((CreateTableStatement) this.statement).setColumnDefinitions(columns);
        } else {
            this.statement.setColumns(columns);
        }
    }

    /** The SQL text written so far. */
    public String getText() {
        return this.text.toString();
    }

    /** The SQL text; writes the statement set with {@link #setStatement} first if nothing was written. */
    public String toSql() throws Exception {
        if (this.text.length() == 0 && this.statement != null) {
            write(this.statement);
        }
        return getText();
    }

    public void write(BaseStatement stmt) throws Exception {
        this.text.append(format(stmt));
    }

    public String formatSelect(SelectStatement s) throws Exception {
        return format(s);
    }

    /** The SQL text of a statement. */
    public String format(BaseStatement stmt) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (stmt instanceof UnionStatement) {
            UnionStatement u = (UnionStatement) stmt;
            sb.append(format(u.getLeft())).append(' ').append(u.getOperation().name().replace('_', ' ')).append(' ').append(format(u.getRight()));
            writeOrderAndLimit(sb, u);
        } else if (stmt instanceof SelectStatement) {
            writeSelect(sb, (SelectStatement) stmt);
        } else if (stmt instanceof BaseInsertStatement) {
            writeInsert(sb, (BaseInsertStatement) stmt);
        } else if (stmt instanceof UpdateStatement) {
            UpdateStatement u = (UpdateStatement) stmt;
            sb.append("UPDATE ").append(formatTable(u.getTable())).append(" SET ");
            ColumnList<BaseNode> cols = u.getColumns();
            for (int i = 0; i < cols.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(quote(cols.get(i).getName())).append(" = ").append(formatExpression(cols.get(i).getValue()));
            }
            writeWhere(sb, u.getWhere());
        } else if (stmt instanceof DeleteStatement) {
            sb.append("DELETE FROM ").append(formatTable(stmt.getTable()));
            writeWhere(sb, stmt.getWhere());
        } else if (stmt instanceof SelectIntoStatement) {
            SelectIntoStatement si = (SelectIntoStatement) stmt;
            String select = format(si.getQuery());
            int from = select.indexOf(" FROM ");
            String into = " INTO " + formatTable(si.getTarget());
            sb.append(from < 0 ? select + into : select.substring(0, from) + into + select.substring(from));
        } else if (stmt instanceof CreateTableStatement) {
            CreateTableStatement c = (CreateTableStatement) stmt;
            sb.append("CREATE TABLE ");
            if (c.isIfNotExists()) sb.append("IF NOT EXISTS ");
            sb.append(formatTable(c.getTable())).append(" (");
            ColumnList<ColumnInfo> defs = c.getColumnDefinitions();
            ColumnList<ColumnInfo> keys = new ColumnList<ColumnInfo>();
            for (int i = 0; i < defs.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(this.visitor.toColumnSql(defs.get(i)));
                if (defs.get(i).primaryKey) keys.add(defs.get(i));
            }
            if (keys.size() > 0) sb.append(", ").append(this.visitor.toPrimaryKeySql(keys));
            sb.append(')');
        } else if (stmt instanceof AlterTableStatement) {
            sb.append("ALTER TABLE ").append(formatTable(stmt.getTable())).append(this.visitor.toAlterAction(((AlterTableStatement) stmt).getAction()));
        } else if (stmt instanceof TruncateStatement) {
            sb.append("TRUNCATE TABLE ").append(formatTable(stmt.getTable()));
        } else if (stmt instanceof DropStatement) {
            DropStatement d = (DropStatement) stmt;
            sb.append("DROP ").append(d.getObjectType()).append(d.isIfExists() ? " IF EXISTS " : " ").append(formatTable(d.getTable()));
        } else if (stmt instanceof CallStatement) {
            CallStatement c = (CallStatement) stmt;
            sb.append("CALL ").append(c.getProcedure() == null ? quote(c.getName()) : formatTable(c.getProcedure())).append('(');
            writeList(sb, c.getArguments());
            sb.append(')');
        } else if (stmt instanceof RawTextNode) {
            sb.append(((RawTextNode) stmt).getText());
        } else if (stmt != null) {
            sb.append(stmt.getClass().getSimpleName());
            if (stmt.getTable() != null) sb.append(' ').append(formatTable(stmt.getTable()));
        }
        return sb.toString();
    }

    private void writeSelect(StringBuilder sb, SelectStatement s) throws Exception {
        if (s.getOtherRefs() != null && s.getOtherRefs().size() > 0) {
            sb.append("WITH ");
            for (int i = 0; i < s.getOtherRefs().size(); i++) {
                OtherRef r = s.getOtherRefs().get(i);
                if (i > 0) sb.append(", ");
                sb.append(quote(r.getName())).append(" AS (").append(format(r.getContent())).append(')');
            }
            sb.append(' ');
        }
        sb.append("SELECT ");
        if (s.isDistinct()) sb.append("DISTINCT ");
        ColumnList<BaseNode> cols = s.getColumns();
        if (cols.size() == 0) sb.append('*');
        for (int i = 0; i < cols.size(); i++) {
            if (i > 0) sb.append(", ");
            BaseNode c = cols.get(i);
            sb.append(formatExpression(c));
            if (c.getAlias() != null && c.getAlias().length() > 0 && !(c instanceof ElementSpec && !c.hasAlias())) {
                sb.append(" AS ").append(quote(c.getAlias()));
            }
        }
        ColumnList<TableRef> sources = s.getSources();
        if (sources != null && sources.size() > 0) {
            sb.append(" FROM ");
            for (int i = 0; i < sources.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(formatTableWithJoins(sources.get(i)));
            }
        }
        writeWhere(sb, s.getWhere());
        if (s.getGroupBy() != null && s.getGroupBy().size() > 0) {
            sb.append(" GROUP BY ");
            writeList(sb, s.getGroupBy());
        }
        if (s.getPostFilter() != null) {
            sb.append(" HAVING ").append(formatExpression(s.getPostFilter()));
        }
        writeOrderAndLimit(sb, s);
    }

    private void writeOrderAndLimit(StringBuilder sb, SelectStatement s) throws Exception {
        if (s.getOrderBy() != null && s.getOrderBy().size() > 0) {
            sb.append(" ORDER BY ");
            for (int i = 0; i < s.getOrderBy().size(); i++) {
                QueryHandle o = s.getOrderBy().get(i);
                if (i > 0) sb.append(", ");
                sb.append(formatExpression(o.getSource()));
                if (o.isDescending()) sb.append(" DESC");
            }
        }
        if (s.getLimit() != null) sb.append(" LIMIT ").append(formatExpression(s.getLimit()));
        if (s.getOffset() != null) sb.append(" OFFSET ").append(formatExpression(s.getOffset()));
    }

    private void writeInsert(StringBuilder sb, BaseInsertStatement ins) throws Exception {
        sb.append(ins.getKeyword()).append(" INTO ").append(formatTable(ins.getTable()));
        ColumnList<BaseNode> cols = ins.getColumns();
        if (cols != null && cols.size() > 0) {
            sb.append(" (");
            for (int i = 0; i < cols.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(quote(cols.get(i).getName()));
            }
            sb.append(')');
        }
        if (ins.isDefaultValues()) {
            sb.append(" DEFAULT VALUES");
        } else if (ins.getSelect() != null) {
            sb.append(' ').append(format(ins.getSelect()));
        } else {
            sb.append(" VALUES ");
            ColumnList<Expression[]> rows = ins.getValueRows();
            for (int r = 0; r < rows.size(); r++) {
                if (r > 0) sb.append(", ");
                sb.append('(');
                Expression[] row = rows.get(r);
                for (int i = 0; i < row.length; i++) {
                    if (i > 0) sb.append(", ");
                    sb.append(formatExpression(row[i]));
                }
                sb.append(')');
            }
        }
    }

    private void writeWhere(StringBuilder sb, JoinRef where) throws Exception {
        if (where != null) sb.append(" WHERE ").append(formatExpression(where));
    }

    private void writeList(StringBuilder sb, ColumnList<? extends Expression> list) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) sb.append(", ");
            sb.append(formatExpression(list.get(i)));
        }
    }

    private String quote(String name) {
        if (this.quoteStyle != null) return this.quoteStyle.quote(name);
        return this.visitor.quoteIdentifier(name);
    }

    /** A table reference: [catalog.][schema.]name or (subquery), with its alias. */
    public String formatTable(TableRef t) throws Exception {
        if (t == null) return "";
        StringBuilder sb = new StringBuilder();
        if (t.getQuery() != null) {
            sb.append('(').append(format(t.getQuery())).append(')');
        } else {
            if (t.getCatalog() != null) sb.append(quote(t.getCatalog())).append('.');
            if (t.getSchema() != null) sb.append(quote(t.getSchema())).append('.');
            sb.append(quote(t.getName()));
            if (t.isTableFunction()) {
                sb.append('(');
                writeList(sb, t.getArguments());
                sb.append(')');
            }
        }
        if (t.hasAlias() && !(t.getQuery() == null && t.getAlias().equals(t.getName()))) {
            sb.append(" AS ").append(quote(t.getAlias()));
        }
        return sb.toString();
    }

    private String formatTableWithJoins(TableRef t) throws Exception {
        StringBuilder sb = new StringBuilder(formatTable(t));
        for (UnionItem j = t.getJoin(); j != null; j = j.getTable().getJoin()) {
            sb.append(' ').append(j.getKind().getSql()).append(' ').append(formatTable(j.getTable()));
            if (j.getCondition() != null) sb.append(" ON ").append(formatExpression(j.getCondition()));
        }
        return sb.toString();
    }

    /** The SQL text of an expression or condition. */
    public String formatExpression(Expression e) {
        try {
            StringBuilder sb = new StringBuilder();
            writeExpression(sb, e);
            return sb.toString();
        } catch (Exception ex) {
            return String.valueOf(e == null ? "" : e.getClass().getSimpleName());
        }
    }

    private void writeExpression(StringBuilder sb, Expression e) throws Exception {
        String own = e == null ? null : this.visitor.toExpressionSql(e);
        if (own != null) {
            sb.append(own);
        } else if (e == null) {
            sb.append("NULL");
        } else if (e instanceof Wildcard) {
            ElementSpec w = (ElementSpec) e;
            if (w.getParent() != null) sb.append(formatTableName(w.getParent())).append('.');
            sb.append('*');
        } else if (e instanceof ElementSpec) {
            ElementSpec c = (ElementSpec) e;
            if (c.getParent() != null) sb.append(formatTableName(c.getParent())).append('.');
            sb.append(quote(c.getName()));
        } else if (e instanceof ItemList) {
            ItemList f = (ItemList) e;
            if (f.getFunctionName().equals("CASE") || f.getFunctionName().equals("CASE_SIMPLE")) {
                writeCase(sb, f);
            } else if (f.getFunctionName().equals("CAST") && f.getArguments().size() == 2) {
                sb.append("CAST(");
                writeExpression(sb, f.getArguments().get(0));
                sb.append(" AS ").append(((Identifier) f.getArguments().get(1)).getStringValue()).append(')');
            } else {
                sb.append(f.getFunctionName()).append('(');
                if (f.isDistinct()) sb.append("DISTINCT ");
                writeList(sb, f.getArguments());
                sb.append(')');
            }
        } else if (e instanceof ConstantColumn) {
            writeExpression(sb, ((ConstantColumn) e).getSource());
        } else if (e instanceof ExprColumn) {
            writeExpression(sb, ((ExprColumn) e).getExpression());
        } else if (e instanceof Identifier) {
            Identifier id = (Identifier) e;
            if (id.hasAlias() && id.getResult().getType() == TokenType.EMPTY) {
                String p = this.format.getParameterFormat();
                sb.append(p == null ? id.getAlias() : id.format(this.format));
            } else {
                sb.append(id.getResult().toSql("NULL"));
            }
        } else if (e instanceof JoinPair) {
            JoinPair p = (JoinPair) e;
            writeOperand(sb, p.getLeft());
            sb.append(' ').append(p.getOperator().getSymbol()).append(' ');
            if ((p.getOperator() == CompareOp.IN || p.getOperator() == CompareOp.NOT_IN) && !(p.getRight() instanceof RowValue)
                && !(p.getRight() instanceof Subquery)) {
                sb.append('(');
                writeExpression(sb, p.getRight());
                sb.append(')');
            } else {
                writeOperand(sb, p.getRight());
            }
            if (p.getEscape() != null) {
                sb.append(" ESCAPE ");
                writeExpression(sb, p.getEscape());
            }
        } else if (e instanceof LogicalCondition) {
            LogicalCondition c = (LogicalCondition) e;
            writeOperand(sb, c.getLeft());
            sb.append(' ').append(c.getOperator().getSymbol()).append(' ');
            writeOperand(sb, c.getRight());
        } else if (e instanceof NotCondition) {
            sb.append("NOT ");
            writeOperand(sb, ((NotCondition) e).getInner());
        } else if (e instanceof ExistsPredicate) {
            sb.append("EXISTS (").append(format(((ExistsPredicate) e).getInner())).append(')');
        } else if (e instanceof RowValue) {
            sb.append('(');
            Expression[] v = ((RowValue) e).getValues();
            for (int i = 0; i < v.length; i++) {
                if (i > 0) sb.append(", ");
                writeExpression(sb, v[i]);
            }
            sb.append(')');
        } else if (e instanceof Subquery) {
            sb.append('(').append(format(((Subquery) e).getInner())).append(')');
        } else if (e instanceof BinaryExpression) {
            BinaryExpression b = (BinaryExpression) e;
            writeOperand(sb, b.getLeft());
            sb.append(' ').append(b.getOperatorSymbol()).append(' ');
            writeOperand(sb, b.getRight());
        } else {
            sb.append(e.getResult().toSql("NULL"));
        }
    }

    private void writeOperand(StringBuilder sb, Expression e) throws Exception {
        boolean paren = e instanceof LogicalCondition || e instanceof BinaryExpression;
        if (paren) sb.append('(');
        writeExpression(sb, e);
        if (paren) sb.append(')');
    }

    private void writeCase(StringBuilder sb, ItemList f) throws Exception {
        ColumnList<Expression> a = f.getArguments();
        sb.append("CASE");
        int i = 0;
        if (f.getFunctionName().equals("CASE_SIMPLE")) {
            sb.append(' ');
            writeExpression(sb, a.get(0));
            i = 1;
        }
        for (; i + 1 < a.size(); i += 2) {
            sb.append(" WHEN ");
            writeExpression(sb, a.get(i));
            sb.append(" THEN ");
            writeExpression(sb, a.get(i + 1));
        }
        if (i < a.size()) {
            sb.append(" ELSE ");
            writeExpression(sb, a.get(i));
        }
        sb.append(" END");
    }

    private String formatTableName(TableRef t) {
        if (t.hasAlias()) return quote(t.getAlias());
        StringBuilder sb = new StringBuilder();
        if (t.getCatalog() != null) sb.append(quote(t.getCatalog())).append('.');
        if (t.getSchema() != null) sb.append(quote(t.getSchema())).append('.');
        return sb.append(quote(t.getName())).toString();
    }
}

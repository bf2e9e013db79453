package CalnoFen;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The recursive-descent SQL parser: statements, select lists, table sources, conditions and expressions.
 * Statement classes that parse themselves (INSERT, MERGE, EXEC, ...) are called from {@link #parseStatement}.
 */
public final class ExpressionParser {
    public static final Expression TRUE_EXPR = new Identifier(TokenType.BOOLEAN, "true");
    public static final Expression FALSE_EXPR = new Identifier(TokenType.BOOLEAN, "false");
    public static final Expression NULL_EXPR = Identifier.getNullValue();
    public static final Expression UNKNOWN_EXPR = Identifier.getWildcard();

    private ExpressionParser() {
    }

    static String format(String pattern, Object... args) {
        return java.text.MessageFormat.format(pattern, args);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * The fast path of {@link QueryService#parseWithContext}: blank text is an error; otherwise null, and the text
     * goes through the tokenizer.
     */
    public static QueryService tryParse(String text, QbXmlVisitor ctx) {
        if (isBlank(text)) {
            QueryService q = new QueryService(text, null, QueryType.UNPARSED);
            q.error = new RequestException("sql:parse", "Empty statement.");
            return q;
        }
        return null;
    }

    /** True if {@code text} is a plain (possibly qualified) table name. */
    public static boolean canParse(String text) {
        try {
            TokenReader rdr = new TokenReader(text);
            rdr.checkText();
            parseTableName(rdr, null);
            return rdr.isAtEnd();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Parses one statement from the reader. A statement that cannot be parsed comes back as UNPARSED text with
     * the error set ({@link QueryService#getError()}).
     */
    public static QueryService parse(TokenReader rdr, QbXmlVisitor ctx) {
        int start = rdr.getPosition();
        int startOffset = rdr.peek().position;
        try {
            rdr.checkText();
            BaseStatement stmt = parseStatement(rdr, ctx);
            parseStatementEnd(stmt, rdr);
            String text = statementText(rdr, startOffset);
            QueryService q = new QueryService(stmt);
            return new QueryService(text, stmt, q.getType());
        } catch (Exception e) {
            rdr.seek(start);
            QueryService q;
            try {
                q = new QueryService(rdr.getText(), new RawTextNode(rdr, ctx), QueryType.UNPARSED);
            } catch (Exception e2) {
                q = new QueryService(rdr.getText(), null, QueryType.UNPARSED);
            }
            q.error = e;
            return q;
        }
    }

    private static String statementText(TokenReader rdr, int startOffset) {
        String all = rdr.getText();
        int end = rdr.peek().position;
        if (end < 0 || end > all.length()) end = all.length();
        if (startOffset < 0 || startOffset > end) return all.trim();
        return all.substring(startOffset, end).trim();
    }

    /** Parses the statement that starts at the reader's position. */
    public static BaseStatement parseStatement(TokenReader rdr, QbXmlVisitor ctx) throws Exception {
        Token t = rdr.peek();
        if (t.isEnd()) {
            throw rdr.error("Empty statement.");
        }
        if (t.is("SELECT") || t.is("WITH") || t.type == TokenType.OPEN_PAREN) {
            return parseUnion(rdr, ctx, parseSelect(rdr, ctx));
        }
        String kw = t.text.toUpperCase(Locale.ROOT);
        switch (kw) {
            case "INSERT":
                return new InsertStatement(rdr, ctx);
            case "UPSERT":
                return new UpsertStatement(rdr, ctx);
            case "UPDATE":
                return new UpdateStatement(rdr, ctx);
            case "DELETE":
                return new DeleteStatement(rdr, ctx);
            case "MERGE":
                return new MergeStatement(rdr, ctx);
            case "EXEC":
            case "EXECUTE":
                return new StoredProcedureStatement(rdr, ctx);
            case "CALL":
                return new CallStatement(rdr, ctx);
            case "CREATE": {
                Token next = rdr.peek(1);
                if (next.is("SCHEMA")) return new CreateSchemaStatement(rdr, ctx);
                if (next.is("VIEW") || next.is("LOCAL") || next.is("DERIVED")) return new ViewStatement(rdr, ctx);
                return new CreateTableStatement(rdr, ctx);
            }
            case "DROP":
                return new DropStatement(rdr, ctx);
            case "TRUNCATE":
                return new TruncateStatement(rdr, ctx);
            case "ALTER": {
                Token next = rdr.peek(1);
                if (next.is("VIEW") || next.is("LOCAL") || next.is("DERIVED")) return new ViewStatement(rdr, ctx);
                return new AlterTableStatement(rdr, ctx);
            }
            case "COMMIT":
                return new CommitStatement(rdr, ctx);
            case "ROLLBACK":
                return new RollbackStatement(rdr, ctx);
            case "USE":
                return new UseStatement(rdr, ctx);
            case "SET":
                return new SetStatement(rdr, ctx);
            case "RESET":
                return new ResetStatement(rdr, ctx);
            case "EXPLAIN":
                return new ExplainStatement(rdr, ctx);
            case "CACHE":
                return new CacheStatement(rdr, ctx);
            case "CHECKCACHE":
                return new CheckCacheStatement(rdr, ctx);
            case "REPLICATE":
                return new ReplicateStatement(rdr, ctx);
            case "KILL":
                return new QueryRequest(rdr, ctx);
            case "GETDELETED":
                return new GetDeletedStatement(rdr, ctx);
            case "MEMORYQUERY":
                return new NamedEntity(rdr, ctx);
            case "LOADMEMORYQUERY":
                return new LoadMemoryQueryStatement(rdr, ctx);
            case "NATIVEEXECUTE":
                return new NativeExecuteStatement(rdr, ctx);
            case "COPY":
                return new CopyFromStatement(rdr, ctx);
            case "XML":
                return new XmlStatement(rdr, ctx);
            default:
                throw rdr.error(format("Unknown statement: [{0}].", t.text));
        }
    }

    /**
     * Parses one table source (a table or a subquery, with its alias) into {@code target}: used by MERGE for its
     * target and its USING source.
     */
    public static void parseStatement(QbXmlVisitor ctx, SelectStatement target, TokenReader rdr) throws Exception {
        TableRef t = parseTableSource(rdr, ctx, target);
        target.setSource(t);
    }

    /** Checks that the statement ends here (end of text or ';'). */
    public static void parseStatementEnd(BaseStatement stmt, TokenReader rdr) throws Exception {
        Token t = rdr.peek();
        if (!t.isEnd()) {
            throw rdr.error(format("Unexpected token encountered: [{0}].", t.text));
        }
    }

    // ------------------------------------------------------------------ SELECT

    /** Parses a SELECT statement (with WITH entries, FROM, WHERE, GROUP BY, HAVING, ORDER BY, LIMIT). */
    public static SelectStatement parseSelect(TokenReader rdr, QbXmlVisitor ctx) throws Exception {
        ColumnList<OtherRef> with = null;
        if (rdr.peek().is("WITH")) {
            rdr.next();
            with = new ColumnList<OtherRef>();
            do {
                String name = parseName(rdr);
                rdr.expect("AS");
                rdr.expect("(");
                SelectStatement q = parseUnion(rdr, ctx, parseSelect(rdr, ctx));
                rdr.expect(")");
                with.add(new OtherRef(name, q));
            } while (skipComma(rdr));
        }
        if (rdr.peek().type == TokenType.OPEN_PAREN) {
            rdr.next();
            SelectStatement inner = parseUnion(rdr, ctx, parseSelect(rdr, ctx));
            rdr.expect(")");
            if (with != null) inner.setOtherRefs(with);
            return inner;
        }
        rdr.expect("SELECT");
        SelectStatement s = new SelectStatement(ctx);
        if (with != null) {
            s.setOtherRefs(with);
            s.setErrors(with);
        }
        if (rdr.peek().is("DISTINCT")) {
            rdr.next();
            s.setDistinct(true);
        } else if (rdr.peek().is("ALL")) {
            rdr.next();
        }
        if (rdr.peek().is("TOP")) {
            rdr.next();
            boolean paren = rdr.peek().type == TokenType.OPEN_PAREN;
            if (paren) rdr.next();
            s.setLimit(parsePrimary(rdr, s));
            if (paren) rdr.expect(")");
        }
        ColumnList<BaseNode> cols = parseColumns(rdr, s);
        s.setColumns(cols);
        boolean star = false;
        for (BaseNode c : cols) {
            if (c instanceof Wildcard) star = true;
        }
        if (rdr.peek().is("INTO")) {
            throw rdr.error("SELECT INTO is not supported in this position.");
        }
        if (rdr.peek().is("FROM")) {
            rdr.next();
            ColumnList<TableRef> sources = new ColumnList<TableRef>();
            do {
                sources.add(parseJoinedTable(rdr, ctx, s));
            } while (skipComma(rdr));
            s.setSources(sources);
        }
        if (rdr.peek().is("WHERE")) {
            rdr.next();
            s.setWhere(parseCondition(rdr, s));
        }
        ColumnList<Expression> groupBy = new ColumnList<Expression>();
        if (rdr.peek().is("GROUP")) {
            rdr.next();
            rdr.expect("BY");
            do {
                groupBy.add(parseExpression(rdr, s));
            } while (skipComma(rdr));
        }
        s.setGroupBy(groupBy, star);
        if (rdr.peek().is("HAVING")) {
            rdr.next();
            s.setPostFilter(parseCondition(rdr, s));
        }
        if (rdr.peek().is("ORDER")) {
            rdr.next();
            rdr.expect("BY");
            ColumnList<QueryHandle> order = new ColumnList<QueryHandle>();
            do {
                Expression e = parseExpression(rdr, s);
                boolean desc = false;
                if (rdr.peek().is("ASC")) {
                    rdr.next();
                } else if (rdr.peek().is("DESC")) {
                    rdr.next();
                    desc = true;
                }
                boolean nullsFirst = !desc;
                if (rdr.peek().is("NULLS")) {
                    rdr.next();
                    Token w = rdr.next();
                    if (w.is("FIRST")) nullsFirst = true;
                    else if (w.is("LAST")) nullsFirst = false;
                    else throw rdr.error(format("Expected FIRST or LAST. Found: {0}", rdr.tokenText()));
                }
                order.add(new QueryHandle(e, null, desc, nullsFirst));
            } while (skipComma(rdr));
            s.setOrderBy(order);
        }
        if (rdr.peek().is("LIMIT")) {
            rdr.next();
            Expression first = parsePrimary(rdr, s);
            if (skipComma(rdr)) {
                s.setOffset(first);
                s.setLimit(parsePrimary(rdr, s));
            } else {
                s.setLimit(first);
            }
        }
        if (rdr.peek().is("OFFSET")) {
            rdr.next();
            s.setOffset(parsePrimary(rdr, s));
            if (rdr.peek().is("ROWS") || rdr.peek().is("ROW")) rdr.next();
        }
        return s;
    }

    /**
     * SELECT ... {UNION [ALL] | EXCEPT | INTERSECT} SELECT ...; the ORDER BY and LIMIT/OFFSET written after the
     * last query apply to the combined rows.
     */
    private static SelectStatement parseUnion(TokenReader rdr, QbXmlVisitor ctx, SelectStatement first) throws Exception {
        SelectStatement result = first;
        SelectStatement last = first;
        boolean lastParen = false;
        while (rdr.peek().is("UNION") || rdr.peek().is("EXCEPT") || rdr.peek().is("INTERSECT")) {
            Token op = rdr.next();
            SetOperation kind;
            if (op.is("UNION")) {
                kind = SetOperation.UNION;
                if (rdr.peek().is("ALL")) {
                    rdr.next();
                    kind = SetOperation.UNION_ALL;
                } else if (rdr.peek().is("DISTINCT")) {
                    rdr.next();
                }
            } else {
                kind = op.is("EXCEPT") ? SetOperation.EXCEPT : SetOperation.INTERSECT;
            }
            lastParen = rdr.peek().type == TokenType.OPEN_PAREN;
            last = parseSelect(rdr, ctx);
            result = new UnionStatement(ctx, result, kind, last);
        }
        if (result instanceof UnionStatement && !lastParen) {
            UnionStatement u = (UnionStatement) result;
            u.setOrderBy(last.getOrderBy());
            u.setLimit(last.getLimit());
            u.setOffset(last.getOffset());
            last.setOrderBy(null);
            last.setLimit(null);
            last.setOffset(null);
        }
        return result;
    }

    /** Parses a select list: items separated by commas. */
    public static ColumnList<BaseNode> parseColumns(TokenReader rdr, BaseStatement owner) throws Exception {
        ColumnList<BaseNode> cols = new ColumnList<BaseNode>();
        do {
            cols.add(parseColumn(rdr, owner));
        } while (skipComma(rdr));
        return cols;
    }

    /** Parses a list of columns (with optional aliases): the column list of a view, a MERGE insert, ... */
    public static ColumnList<BaseNode> parseColumnList(TokenReader rdr, BaseStatement owner) throws Exception {
        return parseColumns(rdr, owner);
    }

    /** Parses one select item: *, t.*, or an expression with an optional alias. */
    public static BaseNode parseColumn(TokenReader rdr, BaseStatement owner) throws Exception {
        Token t = rdr.peek();
        if (t.is("*") && t.type == TokenType.OPERATOR) {
            rdr.next();
            return new Wildcard();
        }
        if (t.isName() && rdr.peek(1).is(".") && rdr.peek(2).is("*") && rdr.peek(2).type == TokenType.OPERATOR) {
            rdr.next();
            rdr.next();
            rdr.next();
            return new Wildcard(TableRef.builder(t.text).build());
        }
        Expression e = parseExpression(rdr, owner);
        String alias = parseAlias(rdr);
        return toColumn(e, alias);
    }

    private static BaseNode toColumn(Expression e, String alias) {
        if (e instanceof BaseNode) {
            BaseNode n = (BaseNode) e;
            if (alias != null) n.setAlias(alias);
            return n;
        }
        if (e instanceof Identifier && !(((Identifier) e).hasAlias() && ((Identifier) e).getResult().getType() == TokenType.EMPTY)) {
            return alias == null ? new ConstantColumn((Identifier) e) : new ConstantColumn(alias, (Identifier) e);
        }
        return e instanceof Subquery ? new ScalarSubquery(alias, (Subquery) e) : new ExprColumn(alias, e);
    }

    private static String parseAlias(TokenReader rdr) throws Exception {
        Token t = rdr.peek();
        if (t.is("AS")) {
            rdr.next();
            Token a = rdr.next();
            if (a.isEnd()) throw rdr.error("Expected alias but statement ended prematurely.");
            return a.text;
        }
        if (t.type == TokenType.IDENTIFIER || (t.type == TokenType.STRING)) {
            rdr.next();
            return t.text;
        }
        return null;
    }

    // ------------------------------------------------------------------ tables

    /** Parses a table name of up to three parts: [catalog.][schema.]name. */
    public static TableRef parseTableName(TokenReader rdr, QbXmlVisitor ctx) throws Exception {
        ArrayList<String> parts = new ArrayList<String>();
        Token t = rdr.peek();
        if (!t.isName() && t.type != TokenType.STRING) {
            if (t.isEnd()) throw rdr.error("Expected table name but statement ended prematurely.");
            throw rdr.error(format("Expected table name. Found: {0}", t.text));
        }
        parts.add(rdr.next().text);
        while (rdr.peek().is(".")) {
            rdr.next();
            Token p = rdr.next();
            if (p.isEnd()) throw rdr.error("Expected table name but statement ended prematurely.");
            parts.add(p.text);
        }
        String name = parts.get(parts.size() - 1);
        String schema = parts.size() >= 2 ? parts.get(parts.size() - 2) : null;
        String catalog = parts.size() >= 3 ? parts.get(parts.size() - 3) : null;
        return TableRef.builder(catalog, schema, name).build();
    }

    public static TableRef parseTableRef(TokenReader rdr) throws Exception {
        return parseTableName(rdr, null);
    }

    /** Parses a dotted identifier into its parts. */
    public static String[] parseIdentifier(TokenReader rdr) throws Exception {
        TableRef t = parseTableName(rdr, null);
        ArrayList<String> parts = new ArrayList<String>();
        if (t.getCatalog() != null) parts.add(t.getCatalog());
        if (t.getSchema() != null) parts.add(t.getSchema());
        parts.add(t.getName());
        return parts.toArray(new String[0]);
    }

    public static TableRef toTableRef(String[] parts) {
        String name = parts[parts.length - 1];
        String schema = parts.length >= 2 ? parts[parts.length - 2] : null;
        String catalog = parts.length >= 3 ? parts[parts.length - 3] : null;
        return TableRef.builder(catalog, schema, name).build();
    }

    /** Parses a table source with the joins that follow it. */
    private static TableRef parseJoinedTable(TokenReader rdr, QbXmlVisitor ctx, BaseStatement owner) throws Exception {
        TableRef first = parseTableSource(rdr, ctx, owner);
        ArrayList<Object[]> joins = new ArrayList<Object[]>();
        while (true) {
            UnionItem.Kind kind = parseJoinKind(rdr);
            if (kind == null) break;
            TableRef right = parseTableSource(rdr, ctx, owner);
            JoinRef on = null;
            if (rdr.peek().is("ON")) {
                rdr.next();
                on = parseCondition(rdr, owner);
            } else if (kind != UnionItem.Kind.CROSS) {
                throw rdr.error(format("Expected ''ON''. Found: {0}", rdr.peek().isEnd() ? "end of statement" : rdr.peek().text));
            }
            joins.add(new Object[] { kind, right, on });
        }
        // build the chain from its end: each table carries the join to the next one
        UnionItem tail = null;
        for (int i = joins.size() - 1; i >= 0; i--) {
            Object[] j = joins.get(i);
            TableRef right = (TableRef) j[1];
            if (tail != null) {
                right = new TableRef.Builder(right).join(tail).build();
            }
            tail = new UnionItem((UnionItem.Kind) j[0], right, (JoinRef) j[2], null, null);
        }
        if (tail != null) {
            first = new TableRef.Builder(first).join(tail).build();
        }
        return first;
    }

    private static UnionItem.Kind parseJoinKind(TokenReader rdr) throws Exception {
        Token t = rdr.peek();
        UnionItem.Kind kind;
        if (t.is("JOIN")) {
            rdr.next();
            return UnionItem.Kind.INNER;
        } else if (t.is("INNER")) {
            kind = UnionItem.Kind.INNER;
        } else if (t.is("LEFT")) {
            kind = UnionItem.Kind.LEFT;
        } else if (t.is("RIGHT")) {
            kind = UnionItem.Kind.RIGHT;
        } else if (t.is("FULL")) {
            kind = UnionItem.Kind.FULL;
        } else if (t.is("CROSS")) {
            kind = UnionItem.Kind.CROSS;
        } else {
            return null;
        }
        rdr.next();
        if (rdr.peek().is("OUTER")) rdr.next();
        rdr.expect("JOIN");
        return kind;
    }

    /** Parses a table, a table-valued function or a subquery, with its alias. */
    private static TableRef parseTableSource(TokenReader rdr, QbXmlVisitor ctx, BaseStatement owner) throws Exception {
        if (rdr.peek().type == TokenType.OPEN_PAREN) {
            rdr.next();
            SelectStatement q = parseUnion(rdr, ctx, parseSelect(rdr, ctx));
            rdr.expect(")");
            String alias = parseAlias(rdr);
            TableRef sub = TableRef.forQuery(q).name(alias).alias(alias).build();
            if ((rdr.peek().is("PIVOT") || rdr.peek().is("UNPIVOT")) && owner instanceof SelectStatement) {
                return new PivotParser().parsePivot(sub, (SelectStatement) owner, rdr, ctx == null ? QbXmlVisitor.DEFAULT : ctx);
            }
            return sub;
        }
        TableRef t = parseTableName(rdr, ctx);
        TableRef.Builder b = new TableRef.Builder(t);
        if (rdr.peek().type == TokenType.OPEN_PAREN) {
            rdr.next();
            ColumnList<Expression> args = new ColumnList<Expression>();
            if (rdr.peek().type != TokenType.CLOSE_PAREN) {
                do {
                    args.add(parseExpression(rdr, owner));
                } while (skipComma(rdr));
            }
            rdr.expect(")");
            b.arguments(args);
        }
        String alias = rdr.peek().is("PIVOT") || rdr.peek().is("UNPIVOT") ? null : parseAlias(rdr);
        if (alias != null) b.alias(alias);
        if ((rdr.peek().is("PIVOT") || rdr.peek().is("UNPIVOT")) && owner instanceof SelectStatement) {
            return new PivotParser().parsePivot(b.build(), (SelectStatement) owner, rdr, ctx == null ? QbXmlVisitor.DEFAULT : ctx);
        }
        return b.build();
    }

    /** Adds the join entries of the chain that starts at {@code table} to {@code items}. */
    public static void addUnionItems(ColumnList<UnionItem> items, TableRef table) {
        if (items == null || table == null) return;
        for (UnionItem j = table.getJoin(); j != null; j = j.getTable() == null ? null : j.getTable().getJoin()) {
            items.add(j);
        }
    }

    /** Adds the join entries of the chain that starts at {@code table} to {@code items}. */
    public static void collectJoins(ColumnList<UnionItem> items, TableRef table) {
        addUnionItems(items, table);
    }

    /** Parses an optional OUTPUT list of an INSERT (OUTPUT cols [INTO target]); null if there is none. */
    public static CloneableConfig parseValueSource(TokenReader rdr, BaseStatement owner) throws Exception {
        if (!rdr.peek().is("OUTPUT")) return null;
        rdr.next();
        ColumnList<BaseNode> cols = parseColumns(rdr, owner);
        Expression into = null;
        if (rdr.peek().is("INTO")) {
            rdr.next();
            TableRef t = parseTableName(rdr, null);
            into = new ElementSpec(t, t.getName());
        }
        return new CloneableConfig(cols, into);
    }

    /** Parses the rest of a statement that may end with INTO target; the target becomes the statement's table. */
    public static void parseInto(BaseStatement stmt, TokenReader rdr) throws Exception {
        if (rdr.peek().is("INTO")) {
            rdr.next();
            stmt.setTable(parseTableName(rdr, null));
        }
        parseStatementEnd(stmt, rdr);
    }

    // ------------------------------------------------------------------ expressions

    /** Parses a condition (WHERE, ON, HAVING). */
    public static JoinRef parseCondition(TokenReader rdr, BaseStatement owner) throws Exception {
        Expression e = parseExpression(rdr, owner);
        return toCondition(rdr, e);
    }

    private static JoinRef toCondition(TokenReader rdr, Expression e) throws Exception {
        if (e instanceof JoinRef) return (JoinRef) e;
        if (e instanceof Identifier && ((Identifier) e).getResult().getType() == TokenType.BOOLEAN) {
            return new JoinPair(e, CompareOp.EQUAL, TRUE_EXPR);
        }
        throw rdr.error("Expected a condition.");
    }

    /** Parses an expression; conditions (comparisons, AND, OR, NOT) are expressions too. */
    public static Expression parseExpression(TokenReader rdr, BaseStatement owner) throws Exception {
        return parseOr(rdr, owner);
    }

    /** Parses an expression whose parameters are not collected by a statement. */
    public static Expression parseExpression(TokenReader rdr, QbXmlVisitor ctx) throws Exception {
        return parseOr(rdr, null);
    }

    private static Expression parseOr(TokenReader rdr, BaseStatement owner) throws Exception {
        Expression left = parseAnd(rdr, owner);
        while (rdr.peek().is("OR")) {
            rdr.next();
            Expression right = parseAnd(rdr, owner);
            left = new LogicalCondition(toCondition(rdr, left), LogicalOperator.Or, toCondition(rdr, right));
        }
        return left;
    }

    private static Expression parseAnd(TokenReader rdr, BaseStatement owner) throws Exception {
        Expression left = parseNot(rdr, owner);
        while (rdr.peek().is("AND")) {
            rdr.next();
            Expression right = parseNot(rdr, owner);
            left = new LogicalCondition(toCondition(rdr, left), LogicalOperator.And, toCondition(rdr, right));
        }
        return left;
    }

    private static Expression parseNot(TokenReader rdr, BaseStatement owner) throws Exception {
        if (rdr.peek().is("NOT")) {
            rdr.next();
            return new NotCondition(toCondition(rdr, parseNot(rdr, owner)));
        }
        if (rdr.peek().is("EXISTS")) {
            rdr.next();
            rdr.expect("(");
            SelectStatement q = parseUnion(rdr, owner == null ? null : owner.getParent(), parseSelect(rdr, owner == null ? null : owner.getParent()));
            rdr.expect(")");
            return new ExistsPredicate(q);
        }
        return parseComparison(rdr, owner);
    }

    private static Expression parseComparison(TokenReader rdr, BaseStatement owner) throws Exception {
        Expression left = parseAdditive(rdr, owner);
        Token t = rdr.peek();
        CompareOp op = t.type == TokenType.OPERATOR ? CompareOp.fromSymbol(t.text) : null;
        if (op != null) {
            rdr.next();
            return new JoinPair(left, op, parseAdditive(rdr, owner));
        }
        boolean not = false;
        if (t.is("NOT") && (rdr.peek(1).is("LIKE") || rdr.peek(1).is("IN") || rdr.peek(1).is("BETWEEN"))) {
            rdr.next();
            not = true;
            t = rdr.peek();
        }
        if (t.is("LIKE")) {
            rdr.next();
            Expression pattern = parseAdditive(rdr, owner);
            Expression escape = null;
            if (rdr.peek().is("ESCAPE")) {
                rdr.next();
                escape = parsePrimary(rdr, owner);
            }
            JoinPair like = new JoinPair(left, not ? CompareOp.NOT_LIKE : CompareOp.LIKE, pattern);
            like.setEscape(escape);
            return like;
        }
        if (t.is("IN")) {
            rdr.next();
            rdr.expect("(");
            Expression right;
            if (rdr.peek().is("SELECT") || rdr.peek().is("WITH")) {
                right = new Subquery(parseUnion(rdr, owner == null ? null : owner.getParent(), parseSelect(rdr, owner == null ? null : owner.getParent())));
            } else {
                ArrayList<Expression> vals = new ArrayList<Expression>();
                do {
                    vals.add(parseAdditive(rdr, owner));
                } while (skipComma(rdr));
                right = new RowValue(vals.toArray(new Expression[0]));
            }
            rdr.expect(")");
            return new JoinPair(left, not ? CompareOp.NOT_IN : CompareOp.IN, right);
        }
        if (t.is("BETWEEN")) {
            rdr.next();
            Expression low = parseAdditive(rdr, owner);
            rdr.expect("AND");
            Expression high = parseAdditive(rdr, owner);
            JoinRef range = new LogicalCondition(new JoinPair(left, CompareOp.BIGGER_EQUAL, low), LogicalOperator.And,
                new JoinPair((Expression) left.clone(), CompareOp.SMALLER_EQUAL, high));
            return not ? new NotCondition(range) : range;
        }
        if (not) {
            throw rdr.error(format("Unexpected token encountered: [{0}].", t.text));
        }
        if (t.is("IS")) {
            rdr.next();
            boolean isNot = false;
            if (rdr.peek().is("NOT")) {
                rdr.next();
                isNot = true;
            }
            if (rdr.peek().is("DISTINCT")) {
                rdr.next();
                rdr.expect("FROM");
                return new JoinPair(left, isNot ? CompareOp.NOT_DISTINCT_FROM : CompareOp.DISTINCT_FROM, parseAdditive(rdr, owner));
            }
            Token v = rdr.next();
            if (v.type != TokenType.NULL && v.type != TokenType.BOOLEAN) {
                throw rdr.error(format("Expected NULL. Found: {0}", rdr.tokenText()));
            }
            Expression right = v.type == TokenType.NULL ? Identifier.getNullValue() : new Identifier(TokenType.BOOLEAN, v.text);
            return new JoinPair(left, isNot ? CompareOp.IS_NOT : CompareOp.IS, right);
        }
        return left;
    }

    private static Expression parseAdditive(TokenReader rdr, BaseStatement owner) throws Exception {
        Expression left = parseMultiplicative(rdr, owner);
        while (rdr.peek().type == TokenType.OPERATOR && (rdr.peek().is("+") || rdr.peek().is("-") || rdr.peek().is("||") || rdr.peek().is("&"))) {
            BinaryOperator op = BinaryOperator.fromSymbol(rdr.next().text);
            left = new BinaryExpression(op, left, parseMultiplicative(rdr, owner));
        }
        return left;
    }

    private static Expression parseMultiplicative(TokenReader rdr, BaseStatement owner) throws Exception {
        Expression left = parseUnary(rdr, owner);
        while (rdr.peek().type == TokenType.OPERATOR && (rdr.peek().is("*") || rdr.peek().is("/") || rdr.peek().is("%"))) {
            BinaryOperator op = BinaryOperator.fromSymbol(rdr.next().text);
            left = new BinaryExpression(op, left, parseUnary(rdr, owner));
        }
        return left;
    }

    private static Expression parseUnary(TokenReader rdr, BaseStatement owner) throws Exception {
        Token t = rdr.peek();
        if (t.type == TokenType.OPERATOR && (t.is("-") || t.is("+"))) {
            rdr.next();
            Token n = rdr.peek();
            if (n.type == TokenType.NUMBER) {
                rdr.next();
                return new Identifier(TokenType.NUMBER, t.is("-") ? "-" + n.text : n.text);
            }
            Expression e = parseUnary(rdr, owner);
            return t.is("-") ? new BinaryExpression(BinaryOperator.MINUS, new Identifier(TokenType.NUMBER, "0"), e) : e;
        }
        return parsePrimary(rdr, owner);
    }

    /** Parses a literal, a parameter, a column reference, a function call or a parenthesised expression. */
    public static Expression parsePrimary(TokenReader rdr, BaseStatement owner) throws Exception {
        Token t = rdr.peek();
        switch (t.type) {
            case END:
            case TERMINATOR:
                throw rdr.error("Expected value but statement ended prematurely.");
            case STRING:
            case NUMBER:
            case BOOLEAN:
                rdr.next();
                return new Identifier(t.type, t.text);
            case NULL:
                rdr.next();
                return new Identifier(DataType.nullValue());
            case PARAMETER: {
                rdr.next();
                Identifier p = new Identifier(t.text);
                if (owner != null && owner.getItems() != null) owner.getItems().add(p);
                return p;
            }
            case OPEN_PAREN: {
                rdr.next();
                if (rdr.peek().is("SELECT") || rdr.peek().is("WITH")) {
                    SelectStatement q = parseUnion(rdr, owner == null ? null : owner.getParent(), parseSelect(rdr, owner == null ? null : owner.getParent()));
                    rdr.expect(")");
                    return new Subquery(q);
                }
                Expression e = parseExpression(rdr, owner);
                if (rdr.peek().is(",")) {
                    ArrayList<Expression> vals = new ArrayList<Expression>();
                    vals.add(e);
                    while (skipComma(rdr)) vals.add(parseExpression(rdr, owner));
                    rdr.expect(")");
                    return new RowValue(vals.toArray(new Expression[0]));
                }
                rdr.expect(")");
                return e;
            }
            case OPERATOR:
                if (t.is("*")) {
                    rdr.next();
                    return new Wildcard();
                }
                throw rdr.error(format("Unexpected token encountered: [{0}].", t.text));
            default:
                break;
        }
        if (t.is("DEFAULT")) {
            rdr.next();
            return Identifier.getDefaultValue();
        }
        if (t.is("CASE")) {
            return parseCase(rdr, owner);
        }
        if (t.is("INTERVAL") && rdr.peek(1).isExpressionStart()) {
            // INTERVAL amount unit, as DATE_ADD/DATE_SUB read it (DateAddFunction): the amount, then the unit
            rdr.next();
            Expression amount = parseAdditive(rdr, owner);
            return new ConditionalExpression(false, amount, new SchemaItems(DatePart.valueOf(parseName(rdr).toUpperCase(Locale.ROOT)), new DataType[0]), null);
        }
        if (t.type == TokenType.KEYWORD && !t.quoted && !isNameKeyword(t)) {
            throw rdr.error(format("Unexpected token encountered: [{0}].", t.text));
        }
        if (!t.isName()) {
            throw rdr.error(format("Unexpected token encountered: [{0}].", t.text));
        }
        rdr.next();
        if (rdr.peek().type == TokenType.OPEN_PAREN && !t.quoted) {
            return parseFunction(rdr, owner, t.text);
        }
        ArrayList<String> parts = new ArrayList<String>();
        parts.add(t.text);
        while (rdr.peek().is(".")) {
            rdr.next();
            Token p = rdr.next();
            if (p.is("*") && p.type == TokenType.OPERATOR) {
                return new Wildcard(toTableRef(parts.toArray(new String[0])));
            }
            if (!p.isName()) throw rdr.error(format("Expected column name. Found: {0}", rdr.tokenText()));
            parts.add(p.text);
        }
        String col = parts.remove(parts.size() - 1);
        if (parts.isEmpty()) return new ElementSpec(col);
        TableRef table = toTableRef(parts.toArray(new String[0]));
        return new ElementSpec(TableRef.builder(table.getCatalog(), table.getSchema(), table.getName()).build(), col);
    }

    private static boolean isNameKeyword(Token t) {
        // keywords that are also usual column or function names
        return t.is("LEFT") || t.is("RIGHT") || t.is("TABLE") || t.is("VIEW") || t.is("IF") || t.is("CACHE");
    }

    private static Expression parseFunction(TokenReader rdr, BaseStatement owner, String name) throws Exception {
        rdr.expect("(");
        ColumnList<Expression> args = new ColumnList<Expression>();
        boolean distinct = false;
        if (rdr.peek().is("DISTINCT")) {
            rdr.next();
            distinct = true;
        }
        if (name.equalsIgnoreCase("CAST")) {
            args.add(parseExpression(rdr, owner));
            rdr.expect("AS");
            StringBuilder type = new StringBuilder(rdr.next().text);
            if (rdr.peek().type == TokenType.OPEN_PAREN) {
                rdr.next();
                type.append('(');
                while (rdr.peek().type != TokenType.CLOSE_PAREN && !rdr.isAtEnd()) type.append(rdr.next().text);
                rdr.expect(")");
                type.append(')');
            }
            args.add(new Identifier(TokenType.STRING, type.toString()));
        } else if (rdr.peek().type != TokenType.CLOSE_PAREN) {
            do {
                args.add(parseExpression(rdr, owner));
            } while (skipComma(rdr));
        }
        rdr.expect(")");
        ItemList f = new ItemList(name.toUpperCase(Locale.ROOT), args);
        f.setDistinct(distinct);
        if (rdr.peek().is("OVER")) {
            f.setWindowSpec(parseWindowSpec(rdr, owner));
        }
        return f;
    }

    /** OVER ([PARTITION BY e, ...] [ORDER BY e [ASC|DESC], ...]) of a window function call. */
    private static WindowSpec parseWindowSpec(TokenReader rdr, BaseStatement owner) throws Exception {
        rdr.expect("OVER");
        rdr.expect("(");
        ColumnList<Expression> partition = new ColumnList<Expression>();
        ColumnList<QueryHandle> order = new ColumnList<QueryHandle>();
        if (rdr.peek().is("PARTITION")) {
            rdr.next();
            rdr.expect("BY");
            do {
                partition.add(parseExpression(rdr, owner));
            } while (skipComma(rdr));
        }
        if (rdr.peek().is("ORDER")) {
            rdr.next();
            rdr.expect("BY");
            do {
                Expression e = parseExpression(rdr, owner);
                boolean desc = false;
                if (rdr.peek().is("ASC")) {
                    rdr.next();
                } else if (rdr.peek().is("DESC")) {
                    rdr.next();
                    desc = true;
                }
                order.add(new QueryHandle(e, null, desc, !desc));
            } while (skipComma(rdr));
        }
        WindowFrameSpec frame = null;
        if (rdr.peek().is("ROWS") || rdr.peek().is("RANGE")) {
            FrameUnit unit = rdr.next().is("ROWS") ? FrameUnit.ROWS : FrameUnit.RANGE;
            if (rdr.peek().is("BETWEEN")) {
                rdr.next();
                FrameBound start = parseFrameBound(rdr, owner);
                rdr.expect("AND");
                frame = new WindowFrameSpec(unit, start, parseFrameBound(rdr, owner));
            } else {
                frame = new WindowFrameSpec(unit, parseFrameBound(rdr, owner), new FrameBound(FrameBoundType.CURRENT_ROW, null));
            }
        }
        rdr.expect(")");
        return new WindowSpec(partition, order, frame);
    }

    /** UNBOUNDED PRECEDING | UNBOUNDED FOLLOWING | CURRENT ROW | n PRECEDING | n FOLLOWING. */
    private static FrameBound parseFrameBound(TokenReader rdr, BaseStatement owner) throws Exception {
        if (rdr.peek().is("UNBOUNDED")) {
            rdr.next();
            if (rdr.peek().is("PRECEDING")) {
                rdr.next();
                return new FrameBound(FrameBoundType.UNBOUNDED_PRECEDING, null);
            }
            rdr.expect("FOLLOWING");
            return new FrameBound(FrameBoundType.UNBOUNDED_FOLLOWING, null);
        }
        if (rdr.peek().is("CURRENT")) {
            rdr.next();
            rdr.expect("ROW");
            return new FrameBound(FrameBoundType.CURRENT_ROW, null);
        }
        Expression n = parsePrimary(rdr, owner);
        if (rdr.peek().is("PRECEDING")) {
            rdr.next();
            return new FrameBound(FrameBoundType.PRECEDING, n);
        }
        rdr.expect("FOLLOWING");
        return new FrameBound(FrameBoundType.FOLLOWING, n);
    }

    /** CASE [x] WHEN a THEN b ... [ELSE c] END, kept as the function CASE(x?, a, b, ..., c?). */
    private static Expression parseCase(TokenReader rdr, BaseStatement owner) throws Exception {
        rdr.expect("CASE");
        ColumnList<Expression> args = new ColumnList<Expression>();
        boolean simple = !rdr.peek().is("WHEN");
        if (simple) args.add(parseExpression(rdr, owner));
        if (!rdr.peek().is("WHEN")) throw rdr.error(format("Expected ''WHEN''. Found: {0}", rdr.peek().text));
        while (rdr.peek().is("WHEN")) {
            rdr.next();
            args.add(parseExpression(rdr, owner));
            rdr.expect("THEN");
            args.add(parseExpression(rdr, owner));
        }
        if (rdr.peek().is("ELSE")) {
            rdr.next();
            args.add(parseExpression(rdr, owner));
        }
        rdr.expect("END");
        return new ItemList(simple ? "CASE_SIMPLE" : "CASE", args);
    }

    private static String parseName(TokenReader rdr) throws Exception {
        Token t = rdr.next();
        if (!t.isName()) {
            if (t.isEnd()) throw rdr.error("Expected name but statement ended prematurely.");
            throw rdr.error(format("Expected name. Found: {0}", t.text));
        }
        return t.text;
    }

    private static boolean skipComma(TokenReader rdr) {
        if (rdr.peek().is(",")) {
            rdr.next();
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ filters

    /** True if the WHERE clause bounds a date column (a column named ...date) from below or above. */
    public static boolean definesDateRange(SelectStatement s) {
        return boundsColumn(s.getWhere(), "date");
    }

    /** True if the WHERE clause bounds a date-time column (a column named ...modified or ...time). */
    public static boolean definesDateTimeRange(SelectStatement s) {
        return boundsColumn(s.getWhere(), "modified") || boundsColumn(s.getWhere(), "time");
    }

    private static boolean boundsColumn(JoinRef cond, String suffix) {
        if (cond instanceof LogicalCondition) {
            LogicalCondition lc = (LogicalCondition) cond;
            if (lc.getOperator() != LogicalOperator.And) return false;
            return boundsColumn(lc.getLeft(), suffix) || boundsColumn(lc.getRight(), suffix);
        }
        if (cond instanceof JoinPair) {
            JoinPair p = (JoinPair) cond;
            String name = p.getLeftName() != null ? p.getLeftName() : p.getRightName();
            if (name == null || !name.toLowerCase(Locale.ROOT).endsWith(suffix)) return false;
            CompareOp op = p.getOperator();
            return op == CompareOp.EQUAL || op == CompareOp.BIGGER || op == CompareOp.BIGGER_EQUAL
                || op == CompareOp.SMALLER || op == CompareOp.SMALLER_EQUAL;
        }
        return false;
    }
}

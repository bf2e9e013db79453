package CalnoFen;

import java.util.ArrayList;

/**
 * Wraps one parsed SQL statement together with its source text, its QueryType, any parse error and
 * a caller-set row limit, and offers static entry points that parse text into these wrappers. Each
 * typed getter returns the statement cast to one class, or null when it is another kind, so
 * callers branch on getType or on a non-null getter. Parsing tries a quick ExpressionParser path
 * first and falls back to tokenizing with the connection's settings. Normalization rewrites the
 * held statement in place and reports most failures only as log warnings.
 */
public final class QueryService implements Copyable
{
    public static final Expression TRUE_EXPR = ExpressionParser.TRUE_EXPR;
    
    public static final Expression FALSE_EXPR = ExpressionParser.FALSE_EXPR;
    
    public static final Expression NULL_EXPR = ExpressionParser.NULL_EXPR;
    
    public static final Expression UNKNOWN_EXPR = ExpressionParser.UNKNOWN_EXPR;
    
    /**
     * Replaced by normalizeInstance, so a getter's result can differ before and after
     * normalization.
     */
    private BaseStatement statement;
    
    private String text;
    private int maxRows;
    
    private QueryType type;
    
    /** The session the statement came from; none for statements of the driver's own connections. */
    private SessionInfo session;
    
    /**
     * Read by parseAllWithContext, which stops at the first result where it is non-null.
     */
    public Exception error;
    
    /**
     * Starts null; parse and parseAll pass it on as their context.
     */
    private static QbXmlVisitor defaultContext = null;
    
    /**
     * Takes the type as given without checking it against the statement; clone relies on this to
     * keep the original's type.
     */
    public QueryService(final String text, final BaseStatement statement, final QueryType type) {
        this.error = null;
        this.statement = statement;
        this.text = text;
        this.type = type;
    }
    
    public QueryService(final BaseStatement rawSelect) {
        this.error = null;
        this.type = QueryType.UNPARSED;
        this.statement = rawSelect;
        this.text = null;
        // The first matching instanceof wins, so order matters: a statement that is both an
        // ExtendedQueryConfig and a SelectStatement is typed SELECTINTO, and a null statement
        // falls through to UNKNOWN.
        if (this.statement instanceof ExtendedQueryConfig) {
            this.type = QueryType.SELECTINTO;
        }
        else if (this.statement instanceof SelectStatement) {
            this.type = QueryType.SELECT;
        }
        else if (this.statement instanceof DeleteStatement) {
            this.type = QueryType.DELETE;
        }
        else if (this.statement instanceof InsertStatement) {
            this.type = QueryType.INSERT;
        }
        else if (this.statement instanceof UpsertStatement) {
            this.type = QueryType.UPSERT;
        }
        else if (this.statement instanceof UpdateStatement) {
            this.type = QueryType.UPDATE;
        }
        else if (this.statement instanceof MergeStatement) {
            this.type = QueryType.MERGE;
        }
        else if (this.statement instanceof CacheStatement) {
            this.type = QueryType.CACHE;
        }
        else if (this.statement instanceof CheckCacheStatement) {
            this.type = QueryType.CHECKCACHE;
        }
        else if (this.statement instanceof ReplicateStatement) {
            this.type = QueryType.REPLICATE;
        }
        else if (this.statement instanceof QueryRequest) {
            this.type = QueryType.KILL;
        }
        else if (this.statement instanceof GetDeletedStatement) {
            this.type = QueryType.GETDELETED;
        }
        else if (this.statement instanceof NamedEntity) {
            this.type = QueryType.MEMORYQUERY;
        }
        else if (this.statement instanceof LoadMemoryQueryStatement) {
            this.type = QueryType.LOADMEMORYQUERY;
        }
        else if (this.statement instanceof ResetStatement) {
            this.type = QueryType.RESET;
        }
        else if (this.statement instanceof StoredProcedureStatement) {
            this.type = QueryType.EXEC;
        }
        else if (this.statement instanceof CallStatement) {
            this.type = QueryType.CALL;
        }
        else if (this.statement instanceof CreateTableStatement) {
            this.type = QueryType.CREATE;
        }
        else if (this.statement instanceof ViewStatement) {
            this.type = QueryType.CREATEVIEW;
        }
        else if (this.statement instanceof DropStatement) {
            this.type = QueryType.DROP;
        }
        else if (this.statement instanceof TruncateStatement) {
            this.type = QueryType.TRUNCATE;
        }
        else if (this.statement instanceof CommitStatement) {
            this.type = QueryType.COMMIT;
        }
        else if (this.statement instanceof RollbackStatement) {
            this.type = QueryType.ROLLBACK;
        }
        else if (this.statement instanceof XmlStatement) {
            this.type = QueryType.XML;
        }
        else if (this.statement instanceof AlterTableStatement) {
            this.type = QueryType.ALTERTABLE;
        }
        else if (this.statement instanceof UseStatement) {
            this.type = QueryType.USE;
        }
        else if (this.statement instanceof CopyFromStatement) {
            this.type = QueryType.COPYFROM;
        }
        else if (this.statement instanceof ExplainStatement) {
            this.type = QueryType.EXPLAIN;
        }
        else {
            this.type = QueryType.UNKNOWN;
        }
    }
    
    public static QbXmlVisitor getDefaultContext() {
        return QueryService.defaultContext;
    }
    
    /** The options the query runs with (the row limit its caller set). */
    public QueryService getOptions() {
        return this;
    }

    /** The most rows the caller wants, 0 for all. */
    public int getMaxRows() {
        return this.maxRows;
    }

    /**
     * Stored without a range check.
     */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public BaseStatement getStatement() {
        return this.statement;
    }
    
    public String getText() {
        return this.text;
    }
    
    public SessionInfo getSession() {
        return this.session;
    }
    
    public QueryType getType() {
        return this.type;
    }
    
    public Boolean isProcedureCall() {
        // SP counts as a procedure call along with CALL and EXEC, though the type-inferring
        // constructor never assigns SP.
        if (this.type == QueryType.CALL || this.type == QueryType.EXEC || this.type == QueryType.SP) {
            return true;
        }
        return false;
    }
    
    public Exception getError() {
        return this.error;
    }
    
    public SelectStatement getSelect() {
        return castTo(this.statement, SelectStatement.class);
    }
    
    public ExtendedQueryConfig getSelectInto() {
        return castTo(this.statement, ExtendedQueryConfig.class);
    }
    
    public SetStatement getSetStatement() {
        return castTo(this.statement, SetStatement.class);
    }
    
    public CreateSchemaStatement getCreateSchema() {
        return castTo(this.statement, CreateSchemaStatement.class);
    }
    
    public CreateTableStatement getCreate() {
        return castTo(this.statement, CreateTableStatement.class);
    }
    
    public ViewStatement getCreateView() {
        final ViewStatement view = castTo(this.statement, ViewStatement.class);
        // ViewStatement serves both forms: this getter returns it only when isAlter is false, and
        // getAlterView only when it is true.
        return view != null && view.isAlter() ? null : view;
    }
    
    /** ALTER [LOCAL] VIEW. */
    public ViewStatement getAlterView() {
        final ViewStatement view = castTo(this.statement, ViewStatement.class);
        return view != null && view.isAlter() ? view : null;
    }
    
    public CommitStatement getCommit() {
        return castTo(this.statement, CommitStatement.class);
    }
    
    public RollbackStatement getRollback() {
        return castTo(this.statement, RollbackStatement.class);
    }
    
    public DropStatement getDrop() {
        return castTo(this.statement, DropStatement.class);
    }
    
    public TruncateStatement getTruncate() {
        return castTo(this.statement, TruncateStatement.class);
    }
    
    public DeleteStatement getDelete() {
        return castTo(this.statement, DeleteStatement.class);
    }
    
    public InsertStatement getInsert() {
        return castTo(this.statement, InsertStatement.class);
    }
    
    public UpsertStatement getUpsert() {
        return castTo(this.statement, UpsertStatement.class);
    }
    
    public UpdateStatement getUpdate() {
        return castTo(this.statement, UpdateStatement.class);
    }
    
    public MergeStatement getMerge() {
        return castTo(this.statement, MergeStatement.class);
    }
    
    public CacheStatement getCache() {
        return castTo(this.statement, CacheStatement.class);
    }
    
    public ReplicateStatement getReplicate() {
        return castTo(this.statement, ReplicateStatement.class);
    }
    
    public QueryRequest getKill() {
        return castTo(this.statement, QueryRequest.class);
    }
    
    public GetDeletedStatement getGetDeleted() {
        return castTo(this.statement, GetDeletedStatement.class);
    }
    
    public ResetStatement getReset() {
        return castTo(this.statement, ResetStatement.class);
    }
    
    public StoredProcedureStatement getExec() {
        return castTo(this.statement, StoredProcedureStatement.class);
    }
    
    public CallStatement getCall() {
        return castTo(this.statement, CallStatement.class);
    }
    
    public NamedEntity getMemoryQuery() {
        return castTo(this.statement, NamedEntity.class);
    }
    
    public ExternalTableStatement getExternalTable() {
        return castTo(this.statement, ExternalTableStatement.class);
    }
    
    public LoadMemoryQueryStatement getLoadMemoryQuery() {
        return castTo(this.statement, LoadMemoryQueryStatement.class);
    }
    
    public XmlStatement getXml() {
        return castTo(this.statement, XmlStatement.class);
    }
    
    public AlterTableStatement getAlterTable() {
        return castTo(this.statement, AlterTableStatement.class);
    }
    
    public CreateViewStatement getCreateViewStatement() {
        return castTo(this.statement, CreateViewStatement.class);
    }
    
    public CheckCacheStatement getCheckCache() {
        return castTo(this.statement, CheckCacheStatement.class);
    }
    
    public UseStatement getUse() {
        return castTo(this.statement, UseStatement.class);
    }
    
    public NativeExecuteStatement getNativeExecute() {
        return castTo(this.statement, NativeExecuteStatement.class);
    }
    
    public ExplainStatement getExplain() {
        return castTo(this.statement, ExplainStatement.class);
    }
    
    @Override
    public Object clone() {
        // The statement is cloned while the type is copied, not re-derived; the session is not
        // carried over, so the copy's getSession returns null.
        final QueryService e = new QueryService(this.text, (this.statement == null) ? null : ((BaseStatement)this.statement.clone()), this.type);
        e.error = this.error;
        e.maxRows = this.maxRows;
        return e;
    }
    
    public static <T> T castTo(final Object x, final Class<T> cls) {
        // The isInstance test makes the unchecked cast hold; a null or mismatched x yields null.
        return cls.isInstance(x) ? (T)x : null;
    }
    
    public static void normalize(final QueryService q, final CoreConnectionProperties pc, final QbXmlVisitor xc) throws Exception {
        // Only a RequestException whose message equals "Fatal error on normalization", ignoring
        // case, escapes; every other failure is at most logged as a level-2 query warning and
        // swallowed, and the query goes on as it stands.
        try {
            q.normalizeInstance(xc, pc);
            if (pc != null) {
                final ProgressLogger l = pc.getLogger();
                if (l != null && l.isEnabled(2, LogEvent.QUERY)) {
                    // Logging needs connection properties, a logger, and level 2 enabled for query
                    // events; with pc null nothing is logged.
                    l.log(2, LogEvent.QUERY, MessageFormatter.format("Normalized query: [{0}]", new Object[] { q.getStatement().toString() }));
                }
            }
        }
        catch (RequestException ex) {
            if (StringUtils.equalsIgnoreCase("Fatal error on normalization", ExceptionWrapper.getMessage(ex))) {
                throw ex;
            }
            if (pc != null) {
                final ProgressLogger l = pc.getLogger();
                if (l != null && l.isEnabled(2, LogEvent.QUERY)) {
                    l.log(2, LogEvent.QUERY, MessageFormatter.format("Warning: {0}", new Object[] { StringUtils.describe(ex) }));
                }
            }
        }
        catch (Exception e) {
            if (pc != null) {
                final ProgressLogger l2 = pc.getLogger();
                if (l2 != null && l2.isEnabled(2, LogEvent.QUERY)) {
                    l2.log(2, LogEvent.QUERY, MessageFormatter.format("Warning: {0}", new Object[] { StringUtils.describe(e) }));
                }
            }
        }
    }
    
    /**
     * Instance form that propagates every failure; the static normalize adds the warning-only
     * handling.
     */
    public void normalizeInstance(final QbXmlVisitor xc, final CoreConnectionProperties pc) throws Exception {
        final Normalizer nc = new Normalizer();
        // The statement is replaced before the error check, so a normalizer that returns a
        // statement and also records an error still leaves its result in place.
        this.statement = nc.normalize(xc, this.statement, pc);
        if (nc.getError() != null) {
            throw nc.getError();
        }
    }
    
    public static QueryService parse(final String text) {
        return parseWithContext(text, QueryService.defaultContext);
    }
    
    public static QueryService parseWithContext(final String text, final QbXmlVisitor conn) {
        QueryService result = null;
        // tryParse gets the first chance; only when it returns null is the text tokenized, using
        // the connection's settings when one is given, and a single statement parsed.
        result = ExpressionParser.tryParse(text, conn);
        if (result != null) {
            return result;
        }
        TokenReader sw = null;
        if (conn != null) {
            sw = new TokenReader(text, conn.getSettings());
        }
        else {
            sw = new TokenReader(text);
        }
        // Tokens left after the first statement are not examined; multi-statement text goes
        // through parseAllWithContext.
        result = ExpressionParser.parse(sw, conn);
        return result;
    }
    
    public static QueryService[] parseAll(final String text) throws Exception {
        return parseAllWithContext(text, QueryService.defaultContext);
    }
    
    /**
     * isParsed records whether parsing ran to the end without an error; it decides between
     * returning the list and the fallback below.
     */
    public static QueryService[] parseAllWithContext(final String text, final QbXmlVisitor conn) throws Exception {
        final ArrayList<QueryService> list = new ArrayList<QueryService>();
        QueryService result = null;
        boolean isParsed = true;
        // A tryParse hit yields a one-element array without tokenizing.
        result = ExpressionParser.tryParse(text, conn);
        if (result == null) {
            TokenReader sw = null;
            if (conn != null) {
                sw = new TokenReader(text, conn.getSettings());
            }
            else {
                sw = new TokenReader(text);
            }
            while (!sw.isAtEnd()) {
                // Separator tokens before and between statements are skipped one at a time.
                if (sw.peek().isSeparator()) {
                    if (sw.isAtEnd()) {
                        break;
                    }
                    sw.advance();
                    continue;
                }
                result = ExpressionParser.parse(sw, conn);
                // Parsing stops at the first result carrying an error, and that result is not
                // added.
                if (result.getError() != null) {
                    isParsed = false;
                    break;
                }
                list.add(result);
            }
            // Text made only of separators, or no text at all, raises "Empty statement." when no
            // error occurred.
            if (list.size() == 0 && isParsed) {
                throw sw.error(MessageCatalog.format("Empty statement."));
            }
        }
        else {
            list.add(result);
        }
        if (isParsed) {
            return list.toArray(new QueryService[0]);
        }
        // A later statement failed after earlier ones parsed: keep the whole text as one unparsed statement
        if (list.size() > 0) {
            TokenReader sw3;
            if (conn != null) {
                sw3 = new TokenReader(text, conn.getSettings());
            }
            else {
                sw3 = new TokenReader(text);
            }
            // A fresh reader over the whole text is built because the loop's reader has already
            // advanced past the error.
            list.clear();
            final QueryService q = new QueryService(text, new RawTextNode(sw3, conn), QueryType.UNPARSED);
            list.add(q);
        }
        else {
            // When the very first statement failed, that single errored result is returned so the
            // caller can read its error.
            list.add(result);
        }
        return list.toArray(new QueryService[0]);
    }
}

/*
 * Checks that the column names a SELECT refers to exist in its FROM sources, and throws an
 * "Unknown column" SqlException otherwise. For each SELECT, including both sides of a UNION, it
 * rebuilds the shared tables list by walking the sources with two ListWalkers. One walker expands
 * nested queries to their own SELECT; the other turns plain tables into a SELECT of the columns
 * and inputs from the connection's scripts. It then walks the select list, WHERE, GROUP BY,
 * post-filter and ORDER BY down to each ElementSpec and looks its name up in those tables.
 */
package CalnoFen;

final class QueryColumnValidator implements SqlVisitor
{
    /** The scripts of the connection: a table of theirs is checked against its columns and inputs; without them only derived tables are. */
    private final ReportExecutionContext scripts;

    public QueryColumnValidator() throws Exception {
        this(null);
    }

    public QueryColumnValidator(final ReportExecutionContext scripts) {
        this.scripts = scripts;
    }

    @Override
    public void visit(BaseStatement session) throws ProcessingException {
        if (session instanceof UnionStatement) {
            visit(((UnionStatement)session).getLeft());
            visit(((UnionStatement)session).getRight());
        }
        else if (session instanceof SelectStatement) {
            final SelectStatement select = (SelectStatement)session;
            final ColumnList sources = select.getSources();
            // Shared by both walkers and resolveColumn. It is cleared here so each SELECT, such as
            // each side of a UNION, is checked only against its own sources.
            tables.clear();
            for (final TableRef tr : (ColumnList<TableRef>)sources) {
                try {
                    tr.accept(aliasResolver);
                    tr.accept(subqueryResolver);
                }
                catch (Exception e) {
                    // Any walker failure is rethrown as SqlException carrying the described cause.
                    throw SqlException.create(StringUtils.describe(e));
                }
            }
            // Select-list, GROUP BY and ORDER BY items are checked as expressions, and WHERE and
            // the post-filter as condition trees. Only GROUP BY and ORDER BY may also match names
            // from the select list itself.
            for (final BaseNode column : select.getColumns()) {
                this.resolveExpression(column, QueryClause.COLUMNS, select.getColumns());
            }
            if (select.getWhere() != null) {
                this.resolveNode(select.getWhere(), QueryClause.CRITERIA, select.getColumns());
            }
            if (select.getGroupBy() != null) {
                for (final Expression group : select.getGroupBy()) {
                    if (group instanceof BaseNode) {
                        this.resolveExpression((BaseNode)group, QueryClause.GROUPBY, select.getColumns());
                    }
                }
            }
            if (select.getPostFilter() != null) {
                this.resolveNode(select.getPostFilter(), QueryClause.CRITERIA, select.getColumns());
            }
            if (select.getOrderBy() != null) {
                for (final QueryHandle order : select.getOrderBy()) {
                    if (order.getSource() instanceof BaseNode) {
                        this.resolveExpression((BaseNode)order.getSource(), QueryClause.ORDERBY, select.getColumns());
                    }
                }
            }
        }
    }

    /**
     * The other visitor hooks do nothing; all checking starts from the statement visit.
     */
    @Override
    public void visit(final BaseNode node) throws ProcessingException {
    }

    @Override
    public void visit(final OtherRef ref) throws ProcessingException {
    }

    @Override
    public void visit(final JoinRef ref) throws ProcessingException {
    }

    @Override
    public void visitTable(final TableRef ref) throws ProcessingException {
    }

    /**
     * Reaches column references inside item lists and the THEN and ELSE values of a CASE. A
     * wildcard needs no check, and any other node kind is accepted unchecked.
     */
    private void resolveExpression(final BaseNode expression, final QueryClause location, final ColumnList<BaseNode> columns) throws ProcessingException {
        if (expression instanceof ItemList) {
            for (final Expression term : ((ItemList)expression).getArguments()) {
                this.resolveNode(term, location, columns);
            }
        }
        else if (expression instanceof CaseColumn) {
            resolveNode(((CaseColumn)expression).getThenValue(), location, columns);
            resolveNode(((CaseColumn)expression).getElseValue(), location, columns);
        }
        else if (expression instanceof Wildcard) {
        }
        else {
            if (!(expression instanceof ElementSpec)) {
                return;
            }
            resolveColumn((ElementSpec)expression, location, columns);
        }
    }

    /**
     * Walks condition trees. Logical conditions, join pairs and binary expressions are split into
     * both sides, and a BaseNode leaf goes back to resolveExpression. Other node kinds are not
     * checked.
     */
    private void resolveNode(final Expression node, final QueryClause location, final ColumnList<BaseNode> columns) throws ProcessingException {
        if (node instanceof BaseNode) {
            this.resolveExpression((BaseNode)node, location, columns);
        }
        else if (node instanceof JoinRef) {
            if (node instanceof LogicalCondition) {
                this.resolveNode(((LogicalCondition)node).getLeft(), location, columns);
                this.resolveNode(((LogicalCondition)node).getRight(), location, columns);
            }
            else if (node instanceof JoinPair) {
                this.resolveNode(((JoinPair)node).getLeft(), location, columns);
                this.resolveNode(((JoinPair)node).getRight(), location, columns);
            }
        }
        else if (node instanceof BinaryExpression) {
            final BinaryExpression be = (BinaryExpression)node;
            this.resolveNode(be.getLeft(), location, columns);
            this.resolveNode(be.getRight(), location, columns);
        }
    }

    /**
     * A single schemaless source anywhere in FROM makes every name valid. A qualified name such as
     * s.col is looked up only in sources whose alias, or whose name when there is no alias,
     * matches s; an unqualified name is looked up in all sources.
     */
    private void resolveColumn(final ElementSpec column, final QueryClause location, final ColumnList<BaseNode> columns) throws ProcessingException {
        ColumnList<TableRef> list = new ColumnList<TableRef>();
        for (final TableRef source : this.tables) {
            if (source.isSchemaless()) {
                return;
            }
        }
        if (column.getParent() != null) {
            ListFilter.filter(tables, list, new TableAliasMatcher(column.getParent().getName()));
        }
        else {
            list = tables;
        }
        ColumnList<BaseNode> columns2 = new ColumnList<BaseNode>();
        // For each candidate source: dynamic columns accept the name, and a source without a query
        // is skipped. Otherwise the name must match a column label, or the alias of a named item
        // list, in the source's query. columns2 is still empty whenever it is reused, because any
        // match returns at once.
        for (final TableRef source2 : list) {
            if (source2.hasDynamicColumns()) {
                return;
            }
            if (!source2.isSourced()) {
                continue;
            }
            ListFilter.filter(source2.getQuery().getColumns(), columns2, new ColumnNameMatcher(column.getName()));
            if (columns2.size() > 0) {
                return;
            }
            ListFilter.filter(source2.getQuery().getColumns(), columns2, new AliasNameMatcher(column.getName()));
            if (columns2.size() > 0) {
                return;
            }
        }
        // ORDER BY and GROUP BY may also name an unqualified select-list item, matched by label or
        // by a * item.
        if (location == QueryClause.ORDERBY || location == QueryClause.GROUPBY) {
            if (column.getParent() == null) {
                ListFilter.filter(columns, columns2, new ColumnNameMatcher(column.getName()));
                if (columns2.size() > 0) {
                    return;
                }
            }
        }
        // No source or rule accepted the name, and the message reports the column's label.
        throw SqlException.create("Unknown column '{0}'." , column.getLabel());
    }

    private final ColumnList<TableRef> tables = new ColumnList<>();
    private final ListWalker aliasResolver = new ListWalker(tables, new NestedQueryExpander());
    private final ListWalker subqueryResolver = new ListWalker(tables, new SimpleTableExpander());

    /**
     * Case-insensitive match on the node's label, returning 0 for a match and -1 otherwise. A
     * Wildcard node matches any name, so a source query selecting * accepts every column.
     */
    final class ColumnNameMatcher<T extends BaseNode> implements ItemMatcher<T>
    {
        private final String name;

        public ColumnNameMatcher(final String name) {
            this.name = name;
        }

        @Override
        public int match(final T node) {
            if (null == node) {
                return -1;
            }
            final boolean match = StringUtils.equalsIgnoreCase(this.name, node.getLabel());
            if (match) {
                return 0;
            }
            if (node instanceof Wildcard) {
                return 0;
            }
            return -1;
        }
    }

    /**
     * Matches only named ItemList nodes whose name is equal ignoring case; other nodes never
     * match.
     */
    final class AliasNameMatcher<T extends BaseNode> implements ItemMatcher<T>
    {
        private final String name;

        public AliasNameMatcher(final String name) {
            this.name = name;
        }

        @Override
        public int match(final T node) {
            if (null == node) {
                return -1;
            }
            if (node instanceof ItemList && node.isNamed()) {
                final boolean match = StringUtils.equalsIgnoreCase(this.name, node.getName());
                if (match) {
                    return 0;
                }
            }
            return -1;
        }
    }

    /**
     * Picks the sources that a qualified column reference can mean, returning 0 on a match and -1
     * otherwise.
     */
    class TableAliasMatcher<T extends TableRef> implements ItemMatcher<T>
    {
        private final String name;

        public TableAliasMatcher(final String name) {
            this.name = name;
        }

        @Override
        public int match(final T node) {
            if (null == node) {
                return -1;
            }
            // a table is named by its alias, or by its name when it has none
            final boolean match = StringUtils.equalsIgnoreCase(this.name, node.getAlias() != null ? node.getAlias() : node.getName());
            if (match) {
                return 0;
            }
            return -1;
        }
    }

    /**
     * Turns a plain table into a source whose query is a synthetic SELECT of the names its script
     * declares, keeping the table's name and alias. A table without script info becomes a
     * reference with no query. It expands SimpleTable, TVF and Pivot nodes, but only SimpleTable
     * looks up a script, and it descends into nested joins.
     */
    class SimpleTableExpander implements TableRefResolver
    {
        @Override
        public TableRef expand(final TableRef source, final MessageType visitorType) {
            final SelectStatement columns = MessageType.SimpleTable == visitorType ? columnsOf(source.getName()) : null;
            if (columns != null) {
                return TableRef.forQuery(columns).name(source.getName()).alias(source.getAlias()).build();
            }
            return TableRef.builder((String)null, (String)null, source.getName()).alias(source.getAlias()).build();
        }

        /** SELECT of the columns and inputs the table's script declares; null if the table has no script. */
        private SelectStatement columnsOf(final String table) {
            InfoScriptNode info = null;
            // A null scripts object, a null table name, or any failure from getInfo counts as no
            // script.
            try {
                info = scripts == null || table == null ? null : scripts.getInfo(table);
            }
            catch (Exception e) {
            }
            if (info == null) {
                return null;
            }
            final ColumnList<BaseNode> names = new ColumnList<BaseNode>();
            for (final Object attr : info.getColumns()) {
                names.add(new ElementSpec(((Element)attr).getAttribute("name")));
            }
            // Inputs are added alongside columns, so a query may refer to a script input the way
            // it refers to a column.
            for (final Object input : info.getInputs()) {
                names.add(new ElementSpec(((Element)input).getAttribute("name")));
            }
            final SelectStatement select = new SelectStatement(null);
            select.setColumns(names);
            select.setTable(TableRef.builder(table).build());
            return select;
        }

        @Override
        public boolean canExpand(final TableRef source, final MessageType visitorType) {
            return MessageType.SimpleTable == visitorType || MessageType.TVF == visitorType || MessageType.Pivot == visitorType;
        }

        @Override
        public boolean shouldDescend(final TableRef source, final MessageType visitorType) {
            return visitorType == MessageType.NestedJoin;
        }
    }

    /**
     * Turns a derived table into a source named by its alias over its own query. A table inside a
     * nested join instead borrows the query of the closest sourced ancestor, searching upward only
     * while ancestors stay inside the nested join.
     */
    class NestedQueryExpander implements TableRefResolver
    {
        @Override
        public TableRef expand(final TableRef source, final MessageType visitorType) {
            if (source.isInNestedJoin()) {
                // use the query of the nearest enclosing nested query, if any
                for (TableRef parent = source.getParent(); parent != null; parent = parent.getParent()) {
                    if (parent.isSourced()) {
                        return TableRef.forQuery(parent.getQuery()).name(source.getAlias()).build();
                    }
                    if (!parent.isInNestedJoin()) {
                        break;
                    }
                }
            }
            return TableRef.forQuery(source.getQuery()).name(source.getAlias()).build();
        }

        /**
         * NestedQuery is always expanded. NestedJoin is expanded only when a sourced ancestor is
         * found before leaving the nested join or reaching its join root. For example, an
         * unsourced, non-root parent inside the nested join with a sourced grandparent gives true.
         */
        @Override
        public boolean canExpand(final TableRef source, final MessageType visitorType) {
            if (MessageType.NestedQuery == visitorType) {
                return true;
            }
            if (MessageType.NestedJoin == visitorType) {
                for (TableRef parent = source.getParent(); null != parent; parent = parent.getParent()) {
                    if (parent.isSourced()) {
                        return true;
                    }
                    if (!parent.isInNestedJoin()) {
                        return false;
                    }
                    if (parent.isJoinRoot()) {
                        return false;
                    }
                }
                return false;
            }
            return false;
        }

        @Override
        public boolean shouldDescend(final TableRef source, final MessageType visitorType) {
            return MessageType.NestedJoin == visitorType;
        }
    }
}

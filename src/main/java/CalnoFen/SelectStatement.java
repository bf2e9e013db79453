package CalnoFen;

/**
 * select specific data from one or more existing QuickBooks tables.
 * 从一个或多个现有QuickBooks表中选择特定数据
 */
public class SelectStatement extends QueryStatement {

    /**
     * 节点集合
     */
    private ColumnList<BaseNode> selectItems;

    /**
     * 后置筛选条件
     */
    private JoinRef postFilter;

    /**
     * 前置筛选条件
     */
    private JoinRef filter;

    /**
     * order by 排序键集合
     */
    private ColumnList<QueryHandle> sortKeys = new ColumnList<QueryHandle>();

    /**
     * group by 集合
     */
    private ColumnList<Expression> groupBy = new ColumnList<Expression>();

    /**
     * TableRef集合
     */
    private ColumnList<TableRef> sources = new ColumnList<TableRef>();

    /**
     * UnionItem集合
     */
    private ColumnList<UnionItem> fields = new ColumnList<UnionItem>();

    /**
     * 查询语句是否使用关键字 DISTINCT
     */
    private boolean distinct = false;

    /**
     * 查询语句是否使用通配符 *
     */
    private boolean includeAll = false;

    public SelectStatement(QbXmlVisitor visitor) {

        super(visitor);

    }

    public SelectStatement(QbXmlVisitor visitor, int typeCode) {

        super(visitor);

        this.typeCode = typeCode;

    }

    /**
     * 使用表引用列表构造查询，第一个表引用作为主表。
     */

    public SelectStatement(ColumnList<BaseNode> selectItems, JoinRef postFilter, JoinRef filter, ColumnList<QueryHandle> sortKeys,

                           ColumnList<Expression> groupBy, boolean isSelectStar, ColumnList<TableRef> sources, ColumnList<Identifier> identifiers,

                           boolean distinctFlag, Expression limit, Expression okLimit, boolean isUnion, QbXmlVisitor visitor) {

        super(visitor);

        this.selectItems = selectItems;

        this.postFilter = postFilter;

        this.filter = filter;

        this.sortKeys = sortKeys;

        this.groupBy = groupBy;

        this.includeAll = isSelectStar;

        this.sources = sources;

        this.identifiers = identifiers;

        primaryTable = sources.get(0);

        this.distinct = distinctFlag;

        this.limit = limit;

        outerLimit = okLimit;

        union = isUnion;

        ExpressionParser.addUnionItems(fields, primaryTable);

    }

    /**
     * Construct a new SELECT statement with the specified elements and a single primary table.
     */

    public SelectStatement(ColumnList<BaseNode> selectItems, JoinRef postFilter, JoinRef filter, ColumnList<QueryHandle> sortKeys,

                           ColumnList<Expression> groupBy, boolean isSelectStar, TableRef table, ColumnList<Identifier> identifiers,

                           boolean distinctFlag, Expression limit, Expression okLimit, boolean isUnion, QbXmlVisitor visitor) {

        super(visitor);

        this.selectItems = selectItems;

        this.postFilter = postFilter;

        this.filter = filter;

        this.sortKeys = sortKeys;

        this.groupBy = groupBy;

        this.includeAll = isSelectStar;

        this.primaryTable = table;

        sources.add(table);

        this.identifiers = identifiers;

        this.distinct = distinctFlag;

        this.limit = limit;

        outerLimit = okLimit;

        union = isUnion;

        ExpressionParser.addUnionItems(fields, this.primaryTable);

    }

    /**
     * 使用指定的访问者遍历所有对象
     *
     * @param handler the visitor
     */

    @Override
    public void accept(SqlVisitor handler) throws Exception {

        handler.visit(this);

        for (BaseNode item : getColumns()) {

            item.accept(handler);

        }

        for (TableRef src : sources) {

            src.accept(handler);

        }

        if (otherRefs != null) {

            for (OtherRef otherSrc : otherRefs) {

                otherSrc.accept(handler);

            }

        }

        if (filter != null) filter.accept(handler);

        if (groupBy != null) {

            for (Expression v : groupBy) {

                if (v instanceof BaseNode) ((BaseNode) v).accept(handler);

            }

        }

        if (postFilter != null) postFilter.accept(handler);

        if (sortKeys != null) {

            for (QueryHandle key : sortKeys) {

                if (key.getSource() instanceof BaseNode) ((BaseNode) key.getSource()).accept(handler);

            }

        }
    }

    @Override
    public ColumnList<BaseNode> getColumns() {

        if (selectItems == null) {

            return new ColumnList();

        }
        return selectItems;

    }

    @Override
    public JoinRef getWhere() {

        return filter;

    }

    @Override
    public void setWhere(JoinRef filter) {

        this.filter = filter;
    }

    @Override
    public boolean isDistinct() {

        return distinct;

    }

    @Override
    public void setDistinct(boolean set) {

        distinct = set;

    }

    @Override
    public TableRef getPrimaryTable() {
        if (sources != null && sources.size() > 0) return sources.get(0);
        return primaryTable;
    }

    /**
     * Return the list of data fields on which the table is grouped
     * <p>
     */

    @Override
    public ColumnList<Expression> getGroupBy() {

        return groupBy;

    }

    /**
     * Return whether an item of the select list has an alias
     * <p>
     */

    public boolean hasAliases() {

        for (BaseNode item : getColumns()) {

            if (item.hasAlias()) return true;

        }
        return false;

    }

    /**
     * Return whether SELECT *
     * <p>
     */

    @Override
    public boolean isSelectStar() {

        return includeAll;

    }

    @Override
    public void setOrderBy(ColumnList<QueryHandle> sortKeys) {

        this.sortKeys = sortKeys;

    }

    @Override
    public ColumnList<QueryHandle> getOrderBy() {

        return sortKeys;

    }

    /**
     * Return the table (or alias) reference
     * <p>
     *
     * @param name the table or alias name
     */

    @Override
    public TableRef findTable(String name) {

        TableRef result = super.findTable(name);

        if (StringUtils.isQualified(name) && result != null) {
            return result;
        }
        TableRef steps[] = new TableRef[2];

        findSource(getPrimaryTable(), name, steps);

        if (steps[0] == null && getSources() != null) {

            for (TableRef src : getSources()) {

                findSource(src, name, steps);

                if (steps[0] != null) break;

            }
        }
        if (steps[0] == null && getUnionItems() != null) {

            for (UnionItem item : getUnionItems()) {

                findSource(item.getTable(), name, steps);

                if (steps[0] != null) break;

            }
        }
        if (steps[0] != null) return steps[0];

        return steps[1];
    }

    /** The table a column qualifier names; an unqualified column is read from the primary table. */
    public TableRef resolveTable(String qualifier) {
        return qualifier == null ? getPrimaryTable() : findTable(qualifier);
    }

    /**
     * Iterate through the joined tables of the specified table
     * reference and return the matching table (or alias) reference.
     * <p>
     *
     * @param table the table reference to iterate
     * @param name  the table or alias name
     * @param data  if match is found result is added here, or if alias
     *              matches, it is stored in data[1]
     */

    private void findSource(TableRef table, String name, TableRef[] data) {

        while (table != null) {

            if (StringUtils.equalsIgnoreCase(name, table.getName())) {

                data[0] = table;

                return;

            }

            if (data[1] == null && StringUtils.equalsIgnoreCase(name, table.getAlias())) {

                data[1] = table;

            }

            if (table.getLinkedTable() != null) {

                TableRef tre = table.getLinkedTable();

                if (StringUtils.equalsIgnoreCase(name, tre.getName())) {

                    data[0] = table.getLinkedTable();

                    return;

                }

                if (StringUtils.equalsIgnoreCase(name, tre.getAlias())) {

                    data[1] = table.getLinkedTable();

                }
            }

            if (table.hasJoin()) {

                table = table.getJoin().getTable();

            } else {

                table = null;

            }
        }
    }

    /**
     * Return the union items derived from the primary table
     * <p>
     */

    @Override
    public ColumnList<UnionItem> getUnionItems() {

        return fields;

    }

    @Override
    public boolean definesDateRange() {

        return ExpressionParser.definesDateRange(this);
    }

    @Override
    public boolean definesDateTimeRange() {

        return ExpressionParser.definesDateTimeRange(this);
    }

    /**
     * Adds the specified table reference as a source to the SELECT
     * statement
     * <p>
     *
     * @param src the table reference
     */

    public void addSource(TableRef src) {

        sources.add(src);

    }

    /**
     * Adds the specified join reference as a filter to the SELECT
     * statement, combined with AND if a filter already exists
     * <p>
     *
     * @param data the join condition reference
     */

    @Override
    public void addWhere(JoinRef data) {

        if (filter == null) {

            filter = data;

        } else {

            filter = new LogicalCondition(filter, LogicalOperator.And, data);

        }
    }

    /**
     * Returns a ColumnList of table sources for this data query
     * <p>
     */

    @Override
    public boolean canPropagate() {
        for (int i = 0; filter != null && sources != null && i < sources.size(); i++) {
            if (sources.get(i).hasJoin()) return true;
        }
        return false;
    }

    public ColumnList<TableRef> getSources() {

        return sources;

    }

    /**
     * Specifies the table sources for use in this data query
     * <p>
     *
     * @param v ColumnList of TableRefs
     */

    public void setSources(ColumnList<TableRef> v) {

        sources = v;

        if (sources.size() > 0) {

            primaryTable = sources.get(0);

            primaryAlias = (primaryTable != null ? primaryTable.getAlias() : null);

        } else {

            primaryTable = null;

            primaryAlias = null;
        }
        fields.clear();

        ExpressionParser.addUnionItems(fields, primaryTable);
    }

    /**
     * Set the specified table as primary source of data for this
     * data query.
     * <p>
     *
     * @param table TableRef object
     * @see TableRef
     */

    @Override
    public void setPrimaryTable(TableRef table) {

        /* Set first source */
        if (sources.size() == 0) {

            sources.add(table);

        } else {

            sources.set(0, table);

        }
        this.primaryTable = table;

        primaryAlias = (table != null ? table.getAlias() : null);

        fields.clear();

        ExpressionParser.addUnionItems(fields, this.primaryTable);
    }

    /**
     * Return the post filter of this statement
     * <p>
     */

    public JoinRef getPostFilter() {

        return postFilter;

    }

    /**
     * Set the select items of this statement
     * <p>
     *
     * @param v ColumnList of select items
     */

    @Override
    public void setColumns(ColumnList<BaseNode> v) {

        selectItems = v;

    }

    /**
     * Set the post filter of this statement
     * <p>
     *
     * @param v the join condition
     */

    public void setPostFilter(JoinRef v) {

        postFilter = v;

    }

    /**
     * Sets the OtherRefs of this SelectStatement
     * <p>
     *
     * @param v ColumnList of OtherRef references.
     */

    @Override
    public void setOtherRefs(ColumnList<OtherRef> v) {

        otherRefs = v;

    }

    /**
     * Sets the grouping list and whether SELECT * is used
     * <p>
     *
     * @param v    The list of fields on which to group
     * @param star whether SELECT * is used
     */

    public void setGroupBy(ColumnList<Expression> v, boolean star) {

        includeAll = star;

        groupBy = v;

    }

    /**
     * Return a deep copy of this {@code Object}.
     * <p>
     *
     * @return a deep copy of this {@code Object}.
     */

    @Override
    public Object clone() {

        CalnoFen.SelectStatement copy = new CalnoFen.SelectStatement(null);

        copy.copyFrom(this);

        return copy;

    }

    /**
     * Copies the properties from the specified object into this
     * QueryStatement
     * <p>
     *
     * @param s the object to copy from
     */

    @Override
    protected void copyFrom(BaseStatement s) {

        super.copyFrom(s);

        CalnoFen.SelectStatement copy = (CalnoFen.SelectStatement) s;

        selectItems = (ColumnList<BaseNode>) (copy.selectItems == null ? null : copy.selectItems.clone());

        postFilter = (JoinRef) (copy.postFilter == null ? null : copy.postFilter.clone());

        filter = (JoinRef) (copy.filter == null ? null : copy.filter.clone());

        sortKeys = (ColumnList) (copy.sortKeys == null ? null : copy.sortKeys.clone());

        groupBy = (ColumnList) (copy.groupBy == null ? null : copy.groupBy.clone());

        sources = (ColumnList) (copy.sources == null ? null : copy.sources.clone());

        fields = (copy.fields == null ? null : new ColumnList<UnionItem>());

        if (sources != null && sources.size() > 0)

            ExpressionParser.addUnionItems(fields, sources.get(0));

        distinct = copy.distinct;

        includeAll = copy.includeAll;
    }
}

/*
 * A SELECT statement node with two more parts, a result TableRef and an options Identifier. It is
 * built either empty with a visitor or with every clause passed on to the base constructor.
 * Cloning makes an empty instance, and copyFrom then fills it: the base copies its own clauses,
 * and this class clones its two extra parts.
 */
package CalnoFen;

public class ExtendedQueryConfig extends SelectStatement
{
    private TableRef resultSpec;
    private Identifier options;

    public ExtendedQueryConfig(QbXmlVisitor e)
    {
        super(e);
    }

    public ExtendedQueryConfig(TableRef resultSpec, Identifier options, ColumnList<BaseNode> selectColumns, JoinRef filter,
                           JoinRef rowFilter, ColumnList<QueryHandle> queries,
                           ColumnList<Expression> orderByClause, boolean anyAll,
                           ColumnList<TableRef> fromClause, ColumnList<Identifier> joinClause,
                           boolean groupby, Expression groupByClause, Expression autoCreateOptions,
                           boolean ignoreErrors, QbXmlVisitor e)
    {
        super(selectColumns, filter, rowFilter, queries, orderByClause, anyAll, fromClause, joinClause, groupby, groupByClause, autoCreateOptions, ignoreErrors, e);

        this.resultSpec = resultSpec;
        this.options = options;
    }

    public Identifier getOptions()
    {
        return options;
    }

    public TableRef getResultSpec()
    {
        return resultSpec;
    }

    @Override
    public Object clone()
    {
        // The null-visitor constructor only yields a shell; copyFrom fills in every field
        // afterward.
        ExtendedQueryConfig esc = new ExtendedQueryConfig(null);
        esc.copyFrom(this);
        return esc;
    }

    @Override
    protected void copyFrom(BaseStatement obj)
    {
        super.copyFrom(obj);
        // The cast requires obj to be an ExtendedQueryConfig; any other BaseStatement throws
        // ClassCastException.
        ExtendedQueryConfig other = (ExtendedQueryConfig)obj;
        // Both extra parts get their own clone() results instead of shared references, and a null
        // stays null.
        resultSpec = other.resultSpec == null ? null : (TableRef)other.resultSpec.clone();
        options = other.options == null ? null : (Identifier)other.options.clone();
    }

}

package CalnoFen;

/**
 * A function call: name(arguments), as a select item or inside an expression.
 */
public class ItemList extends BaseNode {
    private final String functionName;
    private ColumnList<Expression> arguments;
    private boolean distinct;
    private WindowSpec windowSpec;

    public ItemList(String functionName, ColumnList<Expression> arguments) {
        this(functionName, null, arguments);
    }

    public ItemList(String functionName, String alias, ColumnList<Expression> arguments) {
        super(functionName, alias, alias != null);
        this.functionName = functionName;
        this.arguments = arguments == null ? new ColumnList<Expression>() : arguments;
    }

    public String getFunctionName() {
        return this.functionName;
    }

    public ColumnList<Expression> getArguments() {
        return this.arguments;
    }

    public String getQualifier() {
        return getAlias();
    }

    /** True for an aggregate over distinct values (COUNT(DISTINCT x)). */
    public boolean isDistinct() {
        return this.distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /** The OVER clause of a window function call, null for a plain call. */
    public WindowSpec getWindowSpec() {
        return this.windowSpec;
    }

    public void setWindowSpec(WindowSpec windowSpec) {
        this.windowSpec = windowSpec;
    }

    /** True for the aggregate functions. */
    public boolean isAggregate() {
        String n = this.functionName == null ? "" : this.functionName.toUpperCase();
        return n.equals("COUNT") || n.equals("SUM") || n.equals("MIN") || n.equals("MAX") || n.equals("AVG");
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        for (Expression e : this.arguments) {
            if (e instanceof ColumnVisitable) ((ColumnVisitable) e).accept(visitor);
        }
    }

    @Override
    public boolean isValid() {
        for (Expression e : this.arguments) {
            if (e == null || !e.isValid()) return false;
        }
        return this.functionName != null;
    }

    @Override
    public DataType getResult() {
        return DataType.defaultType();
    }

    @Override
    public Object clone() {
        ItemList copy = new ItemList(this.functionName, getAlias(), null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(Expression source) {
        super.copyFrom(source);
        ItemList f = (ItemList) source;
        this.arguments = (ColumnList<Expression>) f.arguments.clone();
        this.distinct = f.distinct;
        this.windowSpec = f.windowSpec == null ? null : (WindowSpec) f.windowSpec.clone();
    }
}

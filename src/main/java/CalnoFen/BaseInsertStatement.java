/*
 * Parses and represents an INSERT statement whose rows come from DEFAULT VALUES, a SELECT, an EXEC
 * call or one or more VALUES rows. The parsing constructor reads the INTO target first, then an
 * optional column list, then the row source. While VALUES rows are parsed, each listed column is
 * replaced by an ElementSpec that carries its value, so getValueRows can rebuild a row from the
 * columns when no rows were stored. accept visits the statement, its columns, the target table and
 * any nested source in that order. clone and copyFrom clone every owned member.
 */
package CalnoFen;

import java.util.ArrayList;

public class BaseInsertStatement extends BaseStatement
{
    protected String keyword = "INSERT";
    /**
     * Nested source that supplies the rows: a SelectStatement or StoredProcedureStatement; null
     * for VALUES and DEFAULT VALUES.
     */
    protected BaseStatement source2;
    /**
     * Stays null after DEFAULT VALUES, and getColumns then falls back to the base class; it is
     * empty when no column list was written.
     */
    private ColumnList<BaseNode> columns;
    private boolean defaultValues = false;
    private JoinRef condition;
    private ColumnList<Expression[]> valueRows = new ColumnList<>();
    private CloneableConfig valueSource;

    public BaseInsertStatement(QbXmlVisitor parent)
    {
        super(parent);
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception
    {
        visitor.visit(this);
        if (columns != null)
        {
            for (BaseNode spec : columns)
                spec.accept(visitor);
        }
        visitor.visitTable(source);
        if (source2 != null)
            source2.accept(visitor);
    }

    @Override
    public ColumnList<BaseNode> getColumns()
    {
        if (columns != null)
            return columns;
        return super.getColumns();
    }

    @Override
    public void setColumns(ColumnList<BaseNode> columns)
    {
        this.columns = columns;
    }

    public void setValueRows(ColumnList<Expression[]> valueRows)
    {
        this.valueRows = valueRows;
    }

    public ColumnList<Expression[]> getValueRows()
    {
        // With no stored rows, one row is built from each column's value and cached; for columns
        // a=1, b=2 the row is [1, 2]. Later calls return that cached row.
        if (valueRows.size() == 0 && columns != null)
        {
            Expression[] vals = new Expression[columns.size()];
            for (int ix = 0; ix < vals.length; ix++)
            {
                vals[ix] = columns.get(ix).getValue();
            }
            valueRows.add(vals);
        }
        return valueRows;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public CloneableConfig getValueSource()
    {
        return valueSource;
    }

    public BaseInsertStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception
    {
        super(parent);
        // Consumes the INSERT keyword itself.
        rdr.next();
        parseIntoClause(rdr);

        // Two tokens of lookahead are needed to tell a column list "(a, b)" from a parenthesised
        // subquery "(SELECT ...)".
        Token[] toks = rdr.peekTokens(2);
        if (toks[0].matches("DEFAULT"))
        {
            rdr.next();
            rdr.expect("VALUES");
            defaultValues = true;
        }
        else
        {
            // A parenthesised SELECT is left unread here so the row-source check below can parse
            // it as a query.
            if (toks[0].equals(Token.OPEN_PAREN) && !toks[1].matches("SELECT"))
            {
                rdr.expect(Token.OPEN_PAREN.text);
                this.columns = ExpressionParser.parseColumns(rdr, this);
                rdr.expect(Token.CLOSE_PAREN.text);
            }
            else
            {
                this.columns = new ColumnList<BaseNode>();
            }

            toks = rdr.peekTokens(2);
            if (toks[0].matches("SELECT") || toks[0].type == Token.OPEN_PAREN.type && toks[1].matches("SELECT"))
            {
                // select from
                this.source2 = ExpressionParser.parseSelect(rdr, parent);
                // The count check is skipped when no column list was given or the query is SELECT
                // *; columns (a, b) with SELECT x gives 1 != 2 and fails.
                if (this.columns.size() > 0 && this.source2.getColumns().size() != this.columns.size() && !((SelectStatement) this.source2).isSelectAll())
                {
                    throw rdr.error(MessageCatalog.format("SQL column count does not match."));
                }
            }
            else if (toks[0].matches("EXEC"))
            {
                this.source2 = new StoredProcedureStatement(rdr, parent);
            }
            else
            {
                // Anything other than SELECT or EXEC must be a value source followed by VALUES.
                valueSource = ExpressionParser.parseValueSource(rdr, this);
                if (!rdr.next().matches("VALUES"))
                {
                    throw rdr.error(MessageCatalog.format("Expected 'VALUES'. Found: {0}", rdr.tokenText()));
                }
                while (true)
                {
                    ArrayList<Expression> vals = new ArrayList<>();

                    parseValues(rdr, vals);
                    valueRows.add(vals.toArray(new Expression[0]));

                    // Rows separated by commas, as in VALUES (1, 2), (3, 4), each become a
                    // separate array in valueRows.
                    if (!rdr.peek().matches(","))
                        break;
                    rdr.next();
                }
                ExpressionParser.parseStatementEnd(this, rdr);
            }
        }
    }

    @Override
    public JoinRef getWhere()
    {
        return this.condition;
    }

    @Override
    public void setWhere(JoinRef value)
    {
        condition = value;
    }

    @Override
    public void addWhere(JoinRef value)
    {
        // Each further condition is ANDed onto the ones already present.
        if (condition == null)
        {
            condition = value;
        }
        else
        {
            condition = new LogicalCondition(condition, LogicalOperator.And, value);
        }
    }

    @Override
    public Object clone()
    {
        // The copy is built with a null parent, and copyFrom then fills in every member.
        BaseInsertStatement res = new BaseInsertStatement(null);
        res.copyFrom(this);
        return res;
    }

    @Override
    protected void copyFrom(BaseStatement this2)
    {
        super.copyFrom(this2);
        BaseInsertStatement ins = (BaseInsertStatement)this2;
        this.keyword = ins.keyword;
        this.source2 = ins.source2 == null ? null : (BaseStatement)ins.source2.clone();
        this.columns = ins.columns == null ? null : (ColumnList<BaseNode>)ins.columns.clone();
        this.valueRows = ins.valueRows == null ? null : (ColumnList<Expression[]>)ins.valueRows.clone();
        this.defaultValues = ins.defaultValues;
        this.condition = ins.condition == null ? null : (JoinRef)ins.condition.clone();
        this.valueSource = ins.valueSource == null ? null : (CloneableConfig)ins.valueSource.clone();
    }

    public void parseIntoClause(TokenReader rdr) throws Exception
    {
        rdr.expect("INTO");
        TableRef cxOpts = ExpressionParser.parseTableName(rdr, parent);
        if (StringUtils.isEmpty(cxOpts.getTableName()))
        {
            throw rdr.error(MessageCatalog.format("Expected table name but statement ended prematurely."));
        }
        // The table name also becomes the statement label, and source keeps catalog, schema and
        // that name.
        this.label = cxOpts.getTableName();
        this.source = TableRef.builder(cxOpts.getCatalog(), cxOpts.getSchema(), this.label).build();
    }

    private void parseValues(TokenReader rdr, ArrayList<Expression> vals) throws Exception
    {
        if (!rdr.next().matches("("))
        {
            throw rdr.error(MessageCatalog.format("Expected '('. Found: {0}", rdr.tokenText()));
        }
        int index = 0;
        while (true)
        {
            // Checked before each value is parsed, so a value past the last listed column fails
            // before it is read.
            if (this.columns.size() > 0 && index >= this.columns.size())
                throw rdr.error(MessageCatalog.format("VALUES clause does not match with columns list."));

            Expression exp = ExpressionParser.parseExpression(rdr, this);

            if (exp == null)
            {
                throw rdr.error(MessageCatalog.format("Expected value but statement ended prematurely."));
            }

            if (exp instanceof ElementSpec)
            {
                // An element spec in the VALUES clause is taken as its name, as a string.
                exp = new Identifier(TokenType.STRING, ((ElementSpec) exp).getName());
            }
            vals.add(exp);
            if (this.columns.size() > 0)
            {
                // Relies on each parsed column being an ElementSpec; the name is kept and the slot
                // is given the parsed value.
                ElementSpec es = (ElementSpec)this.columns.get(index);

                ElementSpec elem = new ElementSpec(es.getName(), exp);
                this.columns.set(index, elem);
            }
            index++;
            if (!rdr.peek().matches(","))
                break;
            rdr.next();
        }
        rdr.expect(Token.CLOSE_PAREN.text);
        // Too few values also fail: columns (a, b) with VALUES (1) ends with index 1 < 2.
        if (this.columns.size() > 0 && index < this.columns.size())
        {
            throw rdr.error(MessageCatalog.format("VALUES clause does not match with columns list."));
        }
    }

    public SelectStatement getSelect()
    {
        return this.source2 instanceof SelectStatement ? (SelectStatement)this.source2 : null;
    }

    public void setSource(SelectStatement value)
    {
        this.source2 = value;
    }

    public boolean isDefaultValues()
    {
        return defaultValues;
    }
}

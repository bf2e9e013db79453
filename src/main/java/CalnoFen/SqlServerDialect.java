/*
 * Translates ALTER TABLE column actions, column definitions, primary key clauses and a few
 * expression forms between tokens and SQL Server text, handing anything it does not recognize to
 * QbXmlVisitor. The parse methods build ColumnInfo-based statements from a TokenReader, and the
 * render methods turn those same shapes back into SQL fragments, so ADD, ALTER COLUMN and DROP
 * COLUMN round-trip. Each column name written here goes through quoteIdentifier, which runs escape
 * on the raw name before passing it to the shared quoter.
 */
package CalnoFen;

public class SqlServerDialect extends QbXmlVisitor
{
    /**
     * Shared by quoteIdentifier and the NEGATE writer in toExpressionSql, so both render
     * identifiers in the same style.
     */
    private static final IdentifierQuoter quoter = IdentifierQuoter.DEFAULT;

    /*
       Column name and some identifier get enclosed in [] in SQL server
       So the ending delimiter inside a value gets doubled.
       Like 'col[my]' becomes 'col[my]]'

       @params
       : s - the string to update
       : startingDelim - currently `[` is used for SQL server
       : endingDelim -   currently `]` is used for SQL server

       @return string - either updated string or as is
            if not need not to be updated or the sentParams are invalid
     */
    @Override
    public String escape(String s, String startingDelim, String endingDelim)
    {
        // StringUtils.isEmpty treats null and "" alike, so both come back unchanged.
        if(StringUtils.isEmpty(s)) return s;

        if( (null != startingDelim && 0 == startingDelim.length()) ||
            (null != endingDelim && 0 == endingDelim.length())
        ){
            return s;
        }

        // If only one delimiter is null, both are reset, so a lone custom closing delimiter is
        // discarded in favour of the bracket pair.
        if(null == startingDelim || null == endingDelim){
            startingDelim = "[";
            endingDelim = "]";
        }

        // Only the first character of each delimiter is read; a multi-character delimiter is cut
        // to its first character.
        char sc = startingDelim.charAt(0);
        char ec = endingDelim.charAt(0);

        StringBuilder escaped = new StringBuilder();

        for(int i=0; i<s.length(); i++){
            char c = s.charAt(i);

            // Each closing-delimiter character is written twice: with the default "]", "a]b"
            // becomes "a]]b", while opening brackets pass through once.
            if(c == ec) escaped.append(c);

            escaped.append(c);
        }

        return escaped.toString();
    }

    @Override
    public String toAlterAction(Operation action) throws Exception
    {
        if((action instanceof Operation)){
            Operation add = (Operation) action;
            ColumnList columns = add.getColumns();

            if(add.getOperationType() == OperationType.ADD_COLUMN) {

                // Exactly one column is required; an empty list or a list of two both raise
                // RequestException rather than emitting a partial statement.
                if (columns.size() != 1) {
                    throw new RequestException("SqlServerDialect", "Add column action must have one column definition.");
                }

                // the syntax is like this
                // ALTER TABLE t
                // ADD colName colSpec

                StringBuffer sb = new StringBuffer();
                sb.append(" ADD ");
                // The ADD fragment reuses the full column rendering, so collation, NOT NULL,
                // IDENTITY and DEFAULT all appear after the name.
                sb.append(toColumnSql((ColumnInfo)columns.get(0)));
                return sb.toString();

            }else if(add.getOperationType() == OperationType.ALTER_COLUMN) {
                if (columns.size() != 1) {
                    throw new RequestException("SqlServerDialect", "Alter column action must have one column definition.");
                }

                StringBuffer sb = new StringBuffer();
                sb.append(" ALTER COLUMN");
                ColumnInfo stc = (ColumnInfo)columns.get(0);

                sb.append(" ").append(quoteIdentifier(stc.columnName));
                // ALTER COLUMN carries only the name and the type with length and scale; the
                // column's other ColumnInfo fields are not written.
                sb.append(" ").append(ColumnDefinitionParser.typeWithArgs(stc.sqlType, stc.length, stc.scale));

                return sb.toString();
            }else if(add.getOperationType() == OperationType.DROP_COLUMN){
                if (columns.size() != 1) {
                    throw new RequestException("SqlServerDialect", "Drop column action must have one column definition.");
                }

                StringBuffer sb = new StringBuffer();
                sb.append(" DROP COLUMN");
                ColumnInfo stc = (ColumnInfo)columns.get(0);

                sb.append(" ").append(quoteIdentifier(stc.columnName));

                return sb.toString();
            }
        }

        // Operation types other than the three column actions are rendered by the base class.
        return super.toAlterAction(action);
    }

    @Override
    public Operation parseAlterAction(TokenReader reader) throws Exception
    {
        // The token is only peeked, so if no branch matches, the base class still sees the keyword
        // in the stream.
        Token t = reader.peek();

        if (t.matches("ADD")) {
            reader.next();
            // ADD is followed directly by a column definition; no COLUMN keyword is consumed,
            // matching the " ADD " fragment produced by toAlterAction.
            ColumnList<ColumnInfo> columns = new ColumnList<ColumnInfo>();
            ColumnInfo ct = parseColumnDefinition(reader);
            columns.add(ct);
            return new AddColumnStatement(columns, false, false);
        }else if(t.matches("ALTER")){
            ColumnList<ColumnInfo> columns = new ColumnList<ColumnInfo>();
            reader.next();
            reader.expect("COLUMN");

            Token col = reader.next();
            ColumnInfo ct = new ColumnInfo();
            ct.columnName = ColumnDefinitionParser.resolveColumnName(col, this);

            TypeSpec ts = ColumnDefinitionParser.parseDataType(reader, null);
            ct.sqlType = ts.getBaseType();

            // Type arguments fill length and scale by position: for decimal(10,2), length takes 10
            // and scale takes 2, and a type without arguments leaves both at their defaults.
            if(ts.getArgs().length >= 1)
                ct.length = ts.getArgs()[0];
            if(ts.getArgs().length >= 2)
                ct.scale = ts.getArgs()[1];

            columns.add(ct);
            return new AlterColumnStatement(columns);
        }else if(t.matches("DROP")){
            ColumnList<ColumnInfo> columns = new ColumnList<ColumnInfo>();
            reader.next();
            reader.expect("COLUMN");

            Token col = reader.next();
            ColumnInfo ct = new ColumnInfo();
            ct.columnName = ColumnDefinitionParser.resolveColumnName(col, this);

            columns.add(ct);
            return new DropColumnStatement(columns, false);
        }

        // Any other alter keyword, with the reader still positioned on it, goes to the base
        // parser.
        return super.parseAlterAction(reader);
    }

    @Override
    public String toColumnSql(ColumnInfo column) throws Exception
    {
        // a column def looks like
        // colName colType [COLLATE c] [NOT NULL] [UNIQUE] [IDENTITY] [DEFAULT value]

        StringBuilder sb = new StringBuilder();
        sb.append(quoteIdentifier(column.columnName));
        sb.append(" ").append(ColumnDefinitionParser.typeWithArgs(column.sqlType, column.length, column.scale));

        if(!StringUtils.isEmpty(column.extra)){
            // Collation is taken from the extra field; the trailing space it adds leaves two
            // spaces before a following NOT NULL.
            sb.append(" COLLATE ").append(column.extra).append(" ");
        }

        if(!column.nullable)
            sb.append(" NOT NULL");

        if(column.autoIncrement){
            sb.append(" IDENTITY");
        }

        if(!StringUtils.isEmpty(column.defaultValue)){
            sb.append(" DEFAULT ").append(column.defaultValue);
        }

        return sb.toString();
    }

    @Override
    public ColumnInfo parseColumnDefinition(TokenReader reader)
            throws Exception
    {
        return ColumnDefinitionParser.parseColumn(reader, null, this);
    }

    @Override
    public String toPrimaryKeySql(ColumnList<ColumnInfo> columns) throws Exception
    {
        StringBuilder sql = new StringBuilder();

        // Primary key columns are listed in list order: if columns a and b are both flagged, the
        // result is "PRIMARY KEY(" plus quoted a, ", ", quoted b and ")".
        for (ColumnInfo stc : columns)
        {
            if (stc.primaryKey)
            {
                if (sql.length() > 0) sql.append(", ");
                sql.append(quoteIdentifier(stc.columnName));
            }
        }

        if (sql.length() > 0)
        {
            sql.insert(0, "PRIMARY KEY(");
            sql.append(")");
            return sql.toString();
        }

        // With no flagged column the base class decides what, if anything, to emit.
        return super.toPrimaryKeySql(columns);
    }

    @Override
    public String toExpressionSql(Expression expr) throws Exception
    {
        if(expr instanceof BaseNode){
            BaseNode en = (BaseNode) expr;

            if(en.getSource() instanceof Identifier){
                Identifier i = (Identifier) en.getSource();

                // names starting with @@ are system variables and are kept as is
                if(i.hasAlias() && i.getAlias().startsWith("@@")){
                    return i.getAlias();
                }
            }
        }else if(expr instanceof ItemList){
            ItemList el = (ItemList) expr;

            if(StringUtils.equalsIgnoreCase(el.getName(), "NEGATE")){
                // A fresh writer is created for each NEGATE list and given the dialect's quoter,
                // so the negated items quote names the same way as the rest of this dialect.
                SqlWriter xwWriter = SqlWriter.create(this);
                xwWriter.setQuoteStyle(quoter);
                return ColumnDefinitionParser.negatedList(el, xwWriter);
            }
        }

        // Null is returned for every expression not matched above, including BaseNodes whose
        // source is not an @@ identifier.
        return null;
    }

    @Override
    public String quoteIdentifier(String str){
        // Escaping runs on the raw name first, so only the name's own "]" characters are doubled
        // and whatever the quoter adds stays untouched.
        return quoter.quote(escape(str, "[", "]"));
    }

}

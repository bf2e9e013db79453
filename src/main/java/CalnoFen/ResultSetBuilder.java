/*
 * Holds one current ResultCursor and replaces it step by step; each with* method returns this, so
 * calls can be chained. Filter, sorting and paging wrap whatever cursor is current, so a cursor
 * must first come from the constructor or one of the row loaders. The row loaders discard the
 * current cursor and load a fresh RowResultSet. executeQuery and executeTable build a
 * ListResultSet and return it without touching the current cursor.
 */
package CalnoFen;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ResultSetBuilder
{
    private ExecutionContext statement;
    private ResultCursor resultSet;

    public ResultSetBuilder(ExecutionContext statement, ResultCursor resultSet)
    {
        this.statement = statement;
        this.resultSet = resultSet;
    }

    public ResultSetBuilder withPaging(PagingSpec pageMap, int limit) throws Exception
    {
        // Paging needs the current cursor to be a PageableResultSet. Any other type throws and
        // leaves the current cursor as it was.
        if (resultSet == null)
            throw ExceptionFactory.create(ErrorCategory.CORE, "Result set is not ready.");

        if (resultSet instanceof PageableResultSet)
        {
            PagingResultSet pagingResultSet = new PagingResultSet(this.statement, pageMap, (PageableResultSet) resultSet);
            pagingResultSet.setPageSize(limit);
            resultSet = pagingResultSet;
        }
        else
            throw ExceptionFactory.create(ErrorCategory.CORE, "The paging is not supported for this type of ResultSet.");
        return this;
    }

    public ResultSetBuilder withFilter(SortSpec filter, BaseStatement session, boolean descending) throws Exception
    {
        if (resultSet == null)
            throw ExceptionFactory.create(ErrorCategory.CORE, "Result set is not ready.");

        // The SelectBuilder is built from the columns of the cursor being wrapped, and both it and
        // the wrapper receive the same descending flag.
        SelectBuilder builder = new SelectBuilder(resultSet.getColumns());
        builder.setDescending(descending);

        FilterResultSet filterResult = new FilterResultSet(this.statement, session, resultSet);
        filterResult.setSource(filter);
        filterResult.setBuilder(builder);
        filterResult.setDescending(descending);
        // build runs before the field is reassigned, so if it throws, the builder keeps the
        // previous cursor.
        filterResult.build();

        resultSet = filterResult;
        return this;
    }

    public ResultSetBuilder withSorting(SortSpec source, BaseStatement session, boolean descending, Hashtable<String, String> sortMap) throws Exception
    {
        if (resultSet == null)
            throw ExceptionFactory.create(ErrorCategory.CORE, "Result set is not ready.");

        SelectBuilder builder = new SelectBuilder(resultSet.getColumns());
        builder.setDescending(descending);

        SortMapResultSet sortedResult = new SortMapResultSet(this.statement, session, resultSet);
        sortedResult.setSource(source);
        sortedResult.setBuilder(builder);
        sortedResult.setDescending(descending);
        // A null sortMap is not passed on, so the wrapper gets no setSortMap call.
        if(sortMap != null)
        {
          sortedResult.setSortMap(sortMap);
        }
        sortedResult.build();

        resultSet = sortedResult;
        return this;
    }

    /**
     * Unlike the other overload, this one takes a resolver instead of building a SelectBuilder
     * from the current columns.
     */
    public ResultSetBuilder withFilter(SortSpec filter, BaseResolver decoder, BaseStatement session, boolean descending) throws Exception
    {
        if (resultSet == null)
            throw ExceptionFactory.create(ErrorCategory.CORE, "Result set is not ready.");

        FilterResultSet filterResult = new FilterResultSet(this.statement, session, resultSet);
        filterResult.setSource(filter);
        filterResult.setResolver(decoder);
        filterResult.setDescending(descending);
        filterResult.build();
        resultSet = filterResult;
        return this;
    }

    public ResultSetBuilder withAll() throws Exception
    {
        // Passes -2 where withLimit passes the caller's limit. The current cursor is not read, so
        // no null check is needed.
        RowResultSet rowResultSet = new RowResultSet(this.statement, -2);
        rowResultSet.load();
        resultSet = rowResultSet;
        return this;
    }

    public ResultSetBuilder withLimit(int limit) throws Exception
    {
        RowResultSet rowResultSet = new RowResultSet(this.statement, limit);
        rowResultSet.load();
        resultSet = rowResultSet;
        return this;
    }

    public ResultSetBuilder withRows(ColumnInfo3[] schema, Vector<Vector> rows) throws Exception
    {
        RowResultSet rowResultSet = new RowResultSet(this.statement, schema, rows);
        rowResultSet.load();
        resultSet = rowResultSet;
        return this;
    }

    public ResultSetBuilder withSingleRow(ColumnInfo3[] schema, Vector row) throws Exception
    {
        // Wraps the single row in a one-row Vector so it can use the same rows constructor as
        // withRows.
        Vector rows = new Vector();
        rows.add(row);
        RowResultSet rowResultSet = new RowResultSet(this.statement, schema, rows);
        rowResultSet.load();
        resultSet = rowResultSet;
        return this;
    }

    public ResultCursor executeQuery(QueryService path, QuerySpec mapping, List<Bridge> reader, TableRef tableView) throws Exception
    {
        BaseStatement sourceSession = path.getStatement();

        BaseStatement table = SelectBuilder.build(mapping.getName(), tableView, false, sourceSession);
        ListResultSet listResultSet = new ListResultSet(this.statement, table, reader);
        listResultSet.setDecoder(new ColumnDecoder(table.getTableName(), mapping.getName()));
        // The sort map is set to null explicitly here, whereas executeTable supplies one.
        listResultSet.setSortMap((Hashtable) null);
        return listResultSet;
    }

    public ResultCursor executeTable(QuerySpec mapping, List<Bridge> reader, TableRef tableView) throws Exception
    {
        Hashtable<String, QuerySpec> sortMap = new Hashtable<String, QuerySpec>();
        // Keyed by the lowercased table name, so a view named "Customers" maps this QuerySpec
        // under "customers".
        sortMap.put(tableView.getName().toLowerCase(), mapping);

        ColumnSource columns = SelectBuilder.buildSlice(mapping, tableView.getName(), false).getColumn();

        // The resolver and the list cursor receive the same sort map.
        ColumnResolver selector = new ColumnResolver(this.statement, columns, sortMap, false);
        ListResultSet listResultSet = new ListResultSet(this.statement, columns, reader);
        listResultSet.setDecoder(selector);
        listResultSet.setSortMap(sortMap);
        return listResultSet;
    }


    public ResultCursor getResultSet()
    {
        return resultSet;
    }
}

/*
 * Builds a result cursor in layers and keeps it in resultSet. withPaging, the two withFilter
 * overloads and withSorting each wrap the current cursor in a new one and store the wrapper. The
 * row-based with methods replace the cursor outright. Every with method returns this, so calls
 * chain, and getResultSet hands back whatever the last call left. executeQuery and executeTable
 * instead return a new ListResultSet without touching the stored cursor.
 */
package CalnoFen;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ResultSetBuilder
{
    private CoreConnection statement;
    private ResultCursor resultSet;

    public ResultSetBuilder(CoreConnection statement, ResultCursor resultSet)
    {
        this.statement = statement;
        this.resultSet = resultSet;
    }

    /**
     * Needs a current cursor that is a PageableResultSet. A null cursor or any other type throws a
     * CORE exception. The limit becomes the page size of the paging wrapper.
     */
    public ResultSetBuilder withPaging(PagingSpec pageMap, int limit) throws Exception
    {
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

    public ResultSetBuilder withFilter(ConnectionSettings filter, BaseStatement session, boolean descending) throws Exception
    {
        if (resultSet == null)
            throw ExceptionFactory.create(ErrorCategory.CORE, "Result set is not ready.");

        // The column lookup is built from the columns of the cursor being wrapped, not from the
        // new filter cursor.
        ColumnLookup builder = new ColumnLookup(resultSet.getColumns());

        FunctionResultCursor filterResult = new FunctionResultCursor(this.statement, session, resultSet);
        filterResult.setProperties(filter);
        filterResult.setColumnLookup(builder);
        filterResult.setSortable(descending);
        // open runs before resultSet is reassigned, so if it throws, the builder still holds the
        // previous cursor.
        filterResult.open();

        resultSet = filterResult;
        return this;
    }

    public ResultSetBuilder withSorting(ConnectionSettings source, BaseStatement session, boolean descending, Hashtable<String, String> sortMap) throws Exception
    {
        if (resultSet == null)
            throw ExceptionFactory.create(ErrorCategory.CORE, "Result set is not ready.");

        ColumnLookup builder = new ColumnLookup(resultSet.getColumns());

        SortMapResultSet sortedResult = new SortMapResultSet(this.statement, session, resultSet);
        sortedResult.setProperties(source);
        sortedResult.setColumnLookup(builder);
        sortedResult.setSortable(descending);
        // A null sortMap skips setSortMap, leaving whatever map SortMapResultSet has by default.
        if(sortMap != null)
        {
          sortedResult.setSortMap(sortMap);
        }
        sortedResult.open();

        resultSet = sortedResult;
        return this;
    }

    /**
     * Same as the other withFilter, but the filter gets a resolver instead of a column lookup
     * built from the current columns.
     */
    public ResultSetBuilder withFilter(ConnectionSettings filter, BaseResolver decoder, BaseStatement session, boolean descending) throws Exception
    {
        if (resultSet == null)
            throw ExceptionFactory.create(ErrorCategory.CORE, "Result set is not ready.");

        FunctionResultCursor filterResult = new FunctionResultCursor(this.statement, session, resultSet);
        filterResult.setProperties(filter);
        filterResult.setResolver(decoder);
        filterResult.setSortable(descending);
        filterResult.open();
        resultSet = filterResult;
        return this;
    }

    /**
     * Discards any current cursor, even a null one, and passes -2 where withLimit passes the
     * caller's limit.
     */
    public ResultSetBuilder withAll() throws Exception
    {
        RowResultSet rowResultSet = new RowResultSet(-2);
        resultSet = rowResultSet;
        return this;
    }

    public ResultSetBuilder withLimit(int limit) throws Exception
    {
        RowResultSet rowResultSet = new RowResultSet(limit);
        resultSet = rowResultSet;
        return this;
    }

    public ResultSetBuilder withRows(ResultColumn[] schema, Vector<Vector> rows) throws Exception
    {
        RowResultSet rowResultSet = new RowResultSet(schema, rows);
        resultSet = rowResultSet;
        return this;
    }

    /**
     * Wraps the single row in a one-element row list, so it builds the same RowResultSet as
     * withRows.
     */
    public ResultSetBuilder withSingleRow(ResultColumn[] schema, Vector row) throws Exception
    {
        Vector rows = new Vector();
        rows.add(row);
        RowResultSet rowResultSet = new RowResultSet(schema, rows);
        resultSet = rowResultSet;
        return this;
    }

    /**
     * Builds the select for the mapping's name from the service's statement, and decodes columns
     * by that statement's table name and the mapping name. The sort map is set to null explicitly.
     */
    public ResultCursor executeQuery(QueryService path, ColumnSet mapping, List<Bridge> reader, TableRef tableView) throws Exception
    {
        BaseStatement sourceSession = path.getStatement();

        BaseStatement table = SelectBuilder.build(mapping.getName(), tableView, false, sourceSession);
        ListResultSet listResultSet = new ListResultSet(this.statement, table, reader);
        listResultSet.setDecoder(new ColumnDecoder(table.getTableName(), mapping.getName()));
        listResultSet.setSortMap((Hashtable) null);
        return listResultSet;
    }

    public ResultCursor executeTable(ColumnSet mapping, List<Bridge> reader, TableRef tableView) throws Exception
    {
        // The map has one entry, keyed by the lowercased table name. The same map goes to both the
        // resolver and the result set, so the two share it.
        Hashtable<String, ColumnSet> sortMap = new Hashtable<String, ColumnSet>();
        sortMap.put(tableView.getName().toLowerCase(), mapping);

        SelectStatement columns = SelectBuilder.buildSlice(mapping, tableView.getName(), false).getSelect();

        TableMapResolver selector = new TableMapResolver(this.statement, columns, sortMap, false);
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

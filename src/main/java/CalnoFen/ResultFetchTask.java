/*
 * Runs a fetch that first registers the connection's pre-query SQL with SqlRegistry, when one is
 * set, and then returns a result set built from the connection with limit 0; transform and cleanup
 * do nothing.
 */
package CalnoFen;

class ResultFetchTask extends QueryCommand
{
    @Override
    protected void cleanup() throws Exception {
    }
    
    @Override
    protected ResultCursor transform(final ResultCursor cursor) throws Exception {
        return cursor;
    }
    
    @Override
    public ResultCursor execute() throws Exception {
        final String sql = this.connection.getSettings().getPreQuery();
        if (!StringUtils.isEmpty(sql)) {
            SqlRegistry.register(sql, false);
        }
        return new ResultSetBuilder(this.connection, (ResultCursor)null).withLimit(0).getResultSet();
    }
}

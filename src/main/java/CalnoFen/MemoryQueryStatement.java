/*
 * Runs the statement's SELECT as a QueryService request of type SELECT, opening the cursor with 0
 * in the maxRows position; MEMORYQUERY is logged when query logging is on.
 */
package CalnoFen;

class MemoryQueryStatement extends QueryCommand
{
  @Override
  public void initialize()
    throws Exception
  {
    super.initialize();

    if (logQueries)
      log(128, "MEMORYQUERY");
  }

  @Override
  public ResultCursor execute()
    throws Exception
  {
    QueryRequest4 request = connection.createRequest(false);
    requestId = request.submit(new StatementRequest(new QueryService(statement.getSelect().getQuery(), null, QueryType.SELECT), 1));

    return request.openCursor(requestId, fetchOptions, 0);
  }
}

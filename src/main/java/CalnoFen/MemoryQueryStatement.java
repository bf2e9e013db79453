/*
 * Runs a memory query as a SELECT, identified by its name, through a provider request, and opens a
 * cursor on the result.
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
    ProviderRequest request = createRequest();
    requestId = request.submit(new StatementRequest(new QueryService(statement.getMemoryQuery().getName(), null, QueryType.SELECT), 1));

    // A 0 is passed as the row limit here instead of maxRows.
    return request.openCursor(requestId, fetchOptions, 0);
  }
}

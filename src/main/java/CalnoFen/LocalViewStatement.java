/*
 * Runs a CREATE, ALTER or DROP LOCAL VIEW statement by passing the parsed statement and its
 * parameters to a provider request and opening a cursor on the returned request id. When query
 * logging is on, the kind of view statement is logged first.
 */
package CalnoFen;

class LocalViewStatement extends QueryCommand
{
  @Override
  public void initialize()
    throws Exception
  {
    super.initialize();

    if (logQueries) {
      String kind = "Unknown";
      // Kinds are checked in order: create, then alter, then a drop whose object type is LOCAL
      // VIEW; any other drop keeps the "Unknown" label.
      if (statement.getCreateView() != null)
        kind = "CREATE LOCAL VIEW";
      else if (statement.getAlterView() != null)
        kind = "ALTER LOCAL VIEW";
      else if ((statement.getDrop() != null) && (StringUtils.equalsIgnoreCase(statement.getDrop().getObjectType(), "LOCAL VIEW"))) {
        kind = "DROP LOCAL VIEW";
      }
      connection.log(4096, kind);
    }
  }

  @Override
  public ResultCursor execute()
    throws Exception
  {
    StatementRequest statementRequest = new StatementRequest(statement, parameters, null, null);
    ProviderRequest request = createRequest();
    requestId = request.submit(statementRequest);
    // The cursor uses the command's fetch options and row limit.
    return request.openCursor(requestId, fetchOptions, maxRows);
  }
}

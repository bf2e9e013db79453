/*
 * Runs a query command that returns no rows. If the request accepts a filter, it applies the
 * session's filter and logs and drops ignorable processing errors; otherwise it logs the statement
 * as ignored.
 */
package CalnoFen;

/**
 * Version of QueryCommand that suppresses expected errors.
 */
class IgnorableQueryCommand extends QueryCommand {

  /**
   * Executes the query command. Ignorable errors are logged instead of thrown.
   */
  @Override
  public ResultCursor execute() throws Exception {
    ProviderRequest query = createRequest();
    if (query instanceof ResultFilterable) {
      try {
        SessionInfo session = statement.getSession();
        if (session != null) {
          ((ResultFilterable) query).setFilter(session.getFilter());
        }
      } catch (ProcessingException e) {
        if (ExceptionWrapper.isIgnorable(e)) {
          this.connection.getLogger().log(0, LogEvent.QUERY, "Query Ignored: \"{0}\". {1}", this.statement.getText(), ExceptionWrapper.getMessage(e));
        } else {
          throw e;
        }
      }
    } else {
      this.connection.getLogger().log(0, LogEvent.QUERY, "Query Ignored: \"{0}\". ", this.statement.getText());
    }
    // Every path ends here, so callers get an empty result set with a limit of zero rather than
    // rows from the request.
    return new ResultSetBuilder(this.connection, null).withLimit(0).getResultSet();
  }

}

/*
 * Handles a command by tracing it, parsing its query and resolving a permission entry to a key,
 * then checking that the user may access the entry's object. A denial is traced and answered with
 * an ACCESS_DENIED error response; otherwise the statement is validated, planned and run, its
 * results are cached under the session and key, and a summary of rows, last insert id and warnings
 * is returned.
 */
package CalnoFen;

final class PermissionCheckingHandler extends CommandHandler
{
	private final ResultCache resultCache;

	public PermissionCheckingHandler(
			ClientSession session,
			HandlerContext context,
			ResultCache resultCache)
	{
		super(session, context);
		this.resultCache = resultCache;
	}

	@Override
	public  CommandResponse execute(RequestPacket requestPacket)
			throws Exception
	{
		// Trace the incoming command.
		this.tracer.trace(2, session.getConnectionId(), RequestPacket.describeCommand(requestPacket.getCommand()) + " " + requestPacket.getQuery());

		QueryService statement = QueryService.parseWithContext(requestPacket.getQuery(), QbXmlVisitor.DEFAULT);
		PermissionEntry lastCheckedEntry = PermissionEntry.of(statement.getText(), statement.getStatement());
		// This key is used both for the metadata lookup in the permission check and for caching
		// the results.
		String qbSessionId = entryResolver.resolve(lastCheckedEntry).getKey();

		// The check comes before validation and execution, so a denied query is never run.
		if(! PermissionChecker.create(session.getServerContext().metadata, session.getServerContext().metadata.lookup(qbSessionId))
				.hasPermission(session.getConnectionInfo().user.getName(), lastCheckedEntry.getObjectName()))
		{
			String errorMsg = MessageCatalog.format(
					"Access denied for user '{0}'@'{1}'. {2}",
					new Object[]{session.getConnectionInfo().user.getName(),
					session.getConnectionInfo().user.getHost(),
					MessageCatalog.format(
					"The user {0} does not have the permission for {1}",
					new Object[]{session.getConnectionInfo().user.getName(), statement.getText()})});

			this.tracer.trace(0, session.getConnectionId(), errorMsg);

			ErrorCode errorCode = ErrorCode.ACCESS_DENIED.withMessage(errorMsg);
			return new ErrorResponseSender(session, errorCode);
		}

		int sessionId = session.getSessionId();
		// Validation runs only when parsing produced a statement object.
		if(statement.getStatement() != null)
		{
			new StatementValidator(session.getConnectionId()).validate(statement);
		}
		QueryPlan queryPlan = new QueryPlan(statement);
		QueryRunner queryRunner = getRunner(queryPlan.getTableSource());
		prepare(statement, queryPlan.getTableSource());
		QueryResults qresults = queryRunner.run(statement);
		CachedResult response = resultCache.cacheResult(sessionId, qbSessionId, qresults);
		// The row count is narrowed to int, so values above Integer.MAX_VALUE wrap.
		return new ProcessingTask(session, new ResultSummary((int)response.rowCount, response.lastInsertId, response.warningCount));
	}
}

package CalnoFen;

/**
 * A statement that removes all rows from a table.
 */
public class TruncateCommand extends QueryCommand {

	/**
	 * Implements the TRUNCATE statement.
	 */
	@Override
	public ResultCursor execute() throws Exception
	{
		StatementRequest context = new StatementRequest( statement,
			parameters, null, null);
		ProviderRequest cur = createRequest();
		requestId = cur.submit( context);
		return cur.openCursor( requestId, fetchOptions, maxRows);
	}

	/**
	 * Registers the TRUNCATE command if needed and checks that TRUNCATE is supported.
	 */
	@Override
	public void validate() throws Exception {
		super.validate();

		if( logQueries && statement.getStatement() != null) {
			log( 1, "TRUNCATE");
		}
		if( !capabilities.supports( "truncate")) {
			throw ExceptionFactory.create( ErrorCategory.STMT, "The query cannot be executed: [TRUNCATE] is not supported.");
		}
	}
}

package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Statements run one after another on a connection, as a batch: each is run when it is added, and its update count,
 * or the error it failed with, is kept instead of thrown. {@link #getColumnTypes} hands over the update counts of the
 * batch and starts the next one; {@link #errorAt} tells which of them failed. UpdategramSyncTask runs the
 * statements of a sync block so.
 */
class BatchResultSource implements ResultSource
{
	private final CoreConnection connection;
	private List<Integer> pendingCounts = new ArrayList<Integer>();
	private List<Exception> pendingErrors = new ArrayList<Exception>();
	private int[] counts = new int[0];
	private List<Exception> errors = new ArrayList<Exception>();

	BatchResultSource(CoreConnection connection)
	{
		this.connection = connection;
	}

	/** Runs a statement without parameters. */
	@Override
	public void execute(SessionConnection con, QueryService statement) throws Exception
	{
		executeWith(con, statement, new QueryParameters());
	}

	/** Runs a statement with a copy of the parameters on the batch's connection and keeps its count or error. */
	@Override
	public void executeWith(SessionConnection con, QueryService stmt, QueryParameters params) throws Exception
	{
		QueryParameters copy = new QueryParameters(params == null ? null : params.toArray());
		int count = 0;
		Exception error = null;
		try
		{
			ResultCursor c = connection.getStatementFactory().compile(connection, stmt).execute(copy);
			try
			{
				count = Math.max(0, c.getUpdateCount());
			}
			finally
			{
				c.close();
			}
		}
		catch (Exception e)
		{
			error = e;
		}
		pendingCounts.add(count);
		pendingErrors.add(error);
	}

	/** Starts a new batch: forgets the statements run since the last {@link #getColumnTypes}. */
	@Override
	public void open() throws Exception
	{
		pendingCounts = new ArrayList<Integer>();
		pendingErrors = new ArrayList<Exception>();
	}

	/** The update counts of the statements of the batch (0 for one that failed); the next statements start a new batch. */
	@Override
	public int[] getColumnTypes() throws Exception
	{
		counts = new int[pendingCounts.size()];
		for (int i = 0; i < counts.length; i++)
			counts[i] = pendingCounts.get(i);
		errors = pendingErrors;
		open();
		return counts;
	}

	@Override
	public int getValue(int index)
	{
		return counts[index];
	}

	@Override
	public Exception errorAt(int index)
	{
		return errors.get(index);
	}

	@Override
	public int count()
	{
		return counts.length;
	}
}

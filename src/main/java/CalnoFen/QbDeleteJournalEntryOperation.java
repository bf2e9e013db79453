package CalnoFen;

/**
 * qbDeleteJournalEntry: deletes a journal entry through the generic Delete operation.
 */
public class QbDeleteJournalEntryOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "JournalEntry";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	RequestHandler2 createGenericOperation()
	{
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteJournalEntry";
	}
}

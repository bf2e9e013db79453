package CalnoFen;

/**
 * qbUpdateJournalEntry: modifies a journal entry through the generic ObjectUpdate operation.
 */
public class QbUpdateJournalEntryOperation extends EntityOperation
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
		return new ObjectUpdateHandler();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbUpdateJournalEntry";
	}
}

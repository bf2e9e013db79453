package CalnoFen;

/**
 * qbGetJournalEntry: reads by id a journal entry through the generic QbGet operation.
 */
public class QbGetJournalEntryOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetJournalEntry";
	}
}

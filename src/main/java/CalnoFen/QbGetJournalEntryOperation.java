package CalnoFen;

/**
 * qbGetJournalEntry: reads by id a journal entry through the generic QbGet operation.
 */
public class QbGetJournalEntryOperation extends EntityOperation
{
	public QbGetJournalEntryOperation()
	{
		super("qbGetJournalEntry", "JournalEntry", true, false, QbGetOperation::new);
	}
}

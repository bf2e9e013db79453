package CalnoFen;

/**
 * qbDeleteJournalEntry: deletes a journal entry through the generic Delete operation.
 */
public class QbDeleteJournalEntryOperation extends EntityOperation
{
	public QbDeleteJournalEntryOperation()
	{
		super("qbDeleteJournalEntry", "JournalEntry", true, false, DeleteHandler::new);
	}
}

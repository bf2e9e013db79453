package CalnoFen;

/**
 * qbUpdateJournalEntry: modifies a journal entry through the generic ObjectUpdate operation.
 */
public class QbUpdateJournalEntryOperation extends EntityOperation
{
	public QbUpdateJournalEntryOperation()
	{
		super("qbUpdateJournalEntry", "JournalEntry", true, true, ObjectUpdateHandler::new);
	}
}

package CalnoFen;

/**
 * qbUpdateJournalEntry: reads the journal entry by id, adds, updates or deletes its lines (linebehavior#i, lineid#i)
 * and header fields through the journal entry mapper, modifies it and answers the modified journal entry.
 */
public class QbUpdateJournalEntryOperation extends JournalEntryQuery implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		JournalEntryData journalData = new JournalEntryData(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "JournalEntry");
		logRequestXml(request, "JournalEntryQuery", null);
		try
		{
			writeWithKey(request, journalData, id);
		}
		finally
		{
			logRequestXml(request, null, journalData.getRequestXml());
		}
		logResponseXml(request, "JournalEntryQuery", journalData.getResultData());
		fillRequest(request, journalData);
		fillLines(request, journalData);
		logRequestXml(request, "JournalEntryMod", null);
		try
		{
			writeWithInit(request, journalData);
		}
		finally
		{
			logRequestXml(request, null, journalData.getRequestXml());
		}
		logResponseXml(request, "JournalEntryMod", null);
		fillCustomFields(request, journalData);
		buildResponse(request, journalData);
	}

	@Override
	protected int getMode()
	{
		return 1;
	}

	@Override
	public String getName()
	{
		return "qbUpdateJournalEntry";
	}
}

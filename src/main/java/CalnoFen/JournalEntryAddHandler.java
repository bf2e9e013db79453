package CalnoFen;

/**
 * This is the handler for the JournalEntryAdd request.
 */
public class JournalEntryAddHandler extends JournalEntryQuery implements DataSourceOperation 

{
	
	/**
	 * This is the main method for the journal entry. Calls the corresponding methods for the JournalEntryAdd request.
	 * 
	 * @param strReq The request data.
	 */
	@Override
	public void process(QbRequest strReq) throws ProcessingException
	{
		JournalEntryData journalData = new JournalEntryData(strReq);

			try
			{		
				buildRequest(strReq, journalData);
			}
			
			catch(Exception e)

			{
				throw(ExceptionWrapper.wrap((Throwable) e));
			}
	}
	
	/**
	 * Builds the JournalEntryAdd request and either sends it or returns its text.
	 * 
	 * @param srcRequest The request data.
	 * @param xjournal The data source of JournalEntry.
	 */
 	private void buildRequest(QbRequest srcRequest, JournalEntryData xjournal) throws ProcessingException 
	{		
		fillRequest(srcRequest, xjournal);
		
		fillLines(srcRequest, xjournal);
		
		// Mark batch requests.
		if(StringUtils.equalsIgnoreCase(srcRequest.getValue("isBatchRequest"), "true"))
		{
			xjournal.setBatch(1);
		}
		
		logRequestXml(srcRequest, "JournalEntryAdd", null);
		
		if(StringUtils.isEmpty(srcRequest.getValue("writetofile")))
		{
			try
			{
				writeDefault(srcRequest, xjournal);
			}
			catch(Exception e)
			{
				throw(ExceptionWrapper.wrap((Throwable) e));
			}
			finally
			{
				logRequestXml(srcRequest, null, xjournal.getRequestXml());
			}
			
			logResponseXml(srcRequest, "JournalEntryAdd", null);
			fillCustomFields(srcRequest, xjournal);
			
			if(StringUtils.equalsIgnoreCase(srcRequest.getValue("isBatchRequest"), "true"))
			{
				String jel_no = xjournal.getRequestXml();
				
				String jeAddRqAggregate = jel_no.substring(jel_no.indexOf("<JournalEntryAddRq>"), jel_no.indexOf("</QBXMLMsgsRq>"));
				
				srcRequest.setValue("QBBatchRequestAggregate", jeAddRqAggregate);
				
				srcRequest.send();
			}
			
			else
			{
				buildResponse(srcRequest, xjournal);
			}
		}
		else
		{
			xjournal.addSetting("FullRequest=True");
			
			writeRequestToFile(srcRequest, xjournal.getRequestXml());	
		}
	}
	
	
	@Override
	protected int getMode()
	{
		return 0;
	}
	
	/**
	 * Returns an empty description.
	 */
	@Override
	public String getName()
	{
		return "";
	}

}

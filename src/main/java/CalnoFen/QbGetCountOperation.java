package CalnoFen;

/**
 * qbGetCount: counts the QuickBooks objects a search would return (metaData="MetaDataOnly"), with the inputs
 * and filters of qbSearchEntities. Writes one row with the output count.
 */
public class QbGetCountOperation extends QbSearchEntitiesOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		QueryRequest2 query = new QueryRequest2(request);
		try
		{
			query.config("WarningCodes=500");
			String searched = configure(request, query);
			query.config("MetaDataType=1");
			query.setIterateResults(false);
			logRequestXml(request, searched + "Query", null);
			processQueryRequest(query, request);
			request.setValue("count", query.config("ResultCount"));
			request.send();
		}
		catch (AsnException e)
		{
			throw ExceptionWrapper.wrap(e);
		}
	}

	@Override
	public String getName()
	{
		return "qbGetCount";
	}
}

package CalnoFen;

/**
 * This class implements the QuickBooks SearchTransactions call. 
 */
public class SearchTransactionsHandler extends BaseQueryProcessor implements DataSourceOperation
{
	
	private static String operationName = "searchtransactions";

	/**
	 * Builds the TransactionQuery request, sends it and fills the results.
	 */
	@Override
	public void process(QbRequest qbRequest) throws ProcessingException
	{
		OtherNameQuery qbXml = new OtherNameQuery(qbRequest);
		qbXml.config("WarningCodes=500");

		// Ensure that the qbxml version is 4.0 or later.
		String qbxmlVersion = qbRequest.getValue("qbxmlversion");
		requireQbxmlVersion(qbxmlVersion, 4.0);
		if (!isVersionToken(qbxmlVersion))
			throw ExceptionWrapper.wrap((Throwable) new IllegalArgumentException(
				"Invalid qbxml version \"" + qbxmlVersion + "\"."));

		String msgRq = "<?xml version=\"1.0\" ?>" +
		               "<?qbxml version=\"" + qbxmlVersion + "\"?>";
		msgRq += "<QBXML><QBXMLMsgsRq onError=\"stopOnError\">" +
			"<TransactionQueryRq>";

		try
		{
			// Query by the 'id' value if given, otherwise by the filters.
			String addressXmlId = qbRequest.getValue("id");
			if (!StringUtils.isEmpty(addressXmlId))
			{
				msgRq += elementIfPresent("TxnID", addressXmlId);
			}
			else
			{
				int iteratorRemainingCount = 0;    				
				if (!StringUtils.isEmpty(qbRequest.getValue("maxresults")))
				{
					iteratorRemainingCount = (int)BooleanParser.parseNumber(qbRequest.getValue("maxresults"));    				
				}
				msgRq += buildQueryFilters(qbRequest, iteratorRemainingCount);
			}
			msgRq += "</TransactionQueryRq></QBXMLMsgsRq></QBXML>";
		}
		catch (Exception ex)
		{
			throw ExceptionWrapper.wrap((Throwable) ex);
		}

		// Send the request and get the response.
		String qbResponse = buildResponse(qbRequest, qbXml, msgRq);

		// Fill the Transactions into the collection.
		fillResults(qbRequest, qbResponse);
	}

	/**
	 * Calls QuickBooks through RequestExecutor to perform SearchTransactions operation.
	 * @param qbRequest the QbRequest object
	 * @param qbXml the OtherNameQuery object
	 * @param msgRq the SearchTransactions Query request that need to send to QuickBooks.
	 * 
	 * @return the SearchTransactions response
	 * @throws ProcessingException
	 */
	protected String buildResponse(QbRequest qbRequest, OtherNameQuery qbXml, String msgRq) throws ProcessingException
	{
		String qbResponse=null;
		if(qbXml.getProcessMode()==0)
			qbResponse=qbXml.sendRequest(msgRq);

		// Send the request to QuickBooks and process the response.
		RequestExecutor.execute(qbXml, qbRequest, msgRq);

		// Retrieve the response from QuickBooks and save it in a local variable.
		if(qbXml.getProcessMode()==1)
			qbResponse=qbXml.getResponse();
		return qbResponse;
	}

	/**
	 * Returns an empty string.
	 */
	@Override
	public String getName()
	{
		return "qbSearchTransactions";
	}

	/**
	 * Adds one result per transaction in the SearchTransactions response.
	 * 
	 * @param qbRequest the QbRequest object
	 * @param qbXmlResponse the SearchTransactions Response 
	 * @throws ProcessingException
	 */
	void fillResults(QbRequest qbRequest, String qbXmlResponse) throws ProcessingException
	{
		// Parse the qbXml.
		OtherNameQuery qbXml = new OtherNameQuery();
		qbXml.config("EnforceMaxLength=False");
		qbXml.loadXml(qbXmlResponse);

		final String BASE_PATH = "/QBXML/QBXMLMsgsRs/TransactionQueryRs/";        
		qbXml.setRequest(BASE_PATH);
		int count = qbXml.getChildCount();

		for (int index = 1; index <= count; index++)
		{
			String prefix = BASE_PATH + "[" + index + "]/";

			qbRequest.setValue("id", readField(qbXml, prefix + "TxnID"));
			qbRequest.setValue("timecreated", readField(qbXml, prefix + "TimeCreated"));
			qbRequest.setValue("timemodified", readField(qbXml, prefix + "TimeModified"));
			qbRequest.setValue("type", readField(qbXml, prefix + "TxnType"));
			qbRequest.setValue("entity", readField(qbXml, prefix + "EntityRef/FullName"));
			qbRequest.setValue("entityid", readField(qbXml, prefix + "EntityRef/ListID"));
			qbRequest.setValue("accountname", readField(qbXml, prefix + "AccountRef/FullName"));
			qbRequest.setValue("accountid", readField(qbXml, prefix + "AccountRef/ListID"));
			qbRequest.setValue("date", readField(qbXml, prefix + "TxnDate"));
			qbRequest.setValue("referencenumber", readField(qbXml, prefix + "RefNumber"));
			qbRequest.setValue("amount", readField(qbXml, prefix + "Amount"));
			qbRequest.setValue("currencyname", readField(qbXml, prefix + "CurrencyRef/FullName"));
			qbRequest.setValue("currencyid", readField(qbXml, prefix + "CurrencyRef/ListID"));
			qbRequest.setValue("exchangerate", readField(qbXml, prefix + "ExchangeRate"));
			qbRequest.setValue("memo", readField(qbXml, prefix + "Memo"));
			qbRequest.send();
		}
	}


	/**
	 * Returns whether the version string holds only letters, digits and dots.
	 */
	private static boolean isVersionToken(String version)
	{
		if (version == null)
			return true;
		for (int i = 0; i < version.length(); i++)
		{
			char c = version.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '.')
				return false;
		}
		return true;
	}

	/**
	 * Retrieves the field value from OtherNameQuery with the xmlPath.
	 * If the xmlPath returns exception, returns blank value.
	 * 
	 * @param qbXml the OtherNameQuery response
	 * @param xmlPath the xmlPath the XML string path
	 * @return the value of the xmlPath 
	 */
	String readField(OtherNameQuery qbXml, String xmlPath)
	{
		try
		{
			qbXml.setRequest(xmlPath);
			return qbXml.getText();
		}
		catch (Exception ex)
		{
			return "";
		}
	}
}

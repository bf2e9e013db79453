package CalnoFen;

/**
 * Sends a QBXML message given as is (input rawxml, or the file named by input file) and writes the answer:
 * as the single output RawXMLResponse when OutputRawResponse is set, else one row per returned object.
 * Used for batches: several add requests in one message with onError="continueOnError".
 */
public class RawXmlRequest extends QbxmlRequestBuilder implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		setRequest(request);
		OtherNameQuery query = new OtherNameQuery(request);
		if (!handleQuery(query))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "The raw QBXML request (rawxml) must be specified.");
	}

	@Override
	public String getName()
	{
		return "qbRawXml";
	}
}

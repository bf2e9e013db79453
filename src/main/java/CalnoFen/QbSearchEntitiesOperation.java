package CalnoFen;

/**
 * qbSearchEntities: searches QuickBooks objects of any type. Inputs: querytype (the object's element name,
 * e.g. "Customer"; else objectname), objecttype ("List"/"Txn"), the filters name/namematchtype,
 * activestatus, referencenumber, start/endmodifieddate, start/endtxndate, includeretelements, maxresults and
 * pagesize. The search itself is GenericSearchHandler: one output row per object, one page at a time (rows@next).
 */
public class QbSearchEntitiesOperation implements DataSourceOperation
{
	/** The search is the original generic paged search, GenericSearchHandler; an object it has no query type for is searched by its element name. */
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		String type = StringUtils.defaultIfEmpty(request.getValue("querytype"), request.getValue("objectname"));
		if (StringUtils.isEmpty(type))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "The querytype must be specified.");
		Bridge input = request.createRequest();
		if (StringUtils.isEmpty(request.getValue("specialquerytype")))
			input.setAttribute("specialquerytype", type);
		if (QueryRequestBuilder.entityTypeCode(type) < 0)
			input.setAttribute("querytype", StringUtils.startsWith(StringUtils.defaultIfEmpty(request.getValue("objecttype"), "List"), "T", true) ? "OtherTransaction" : "OtherList");
		new GenericSearchHandler().process(request);
	}

	@Override
	public String getName()
	{
		return "qbSearchEntities";
	}
}

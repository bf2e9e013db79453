package CalnoFen;

/**
 * qbSearchDeletedEntities: lists the deleted list objects (ListDeletedQuery). Inputs: deltype (one or more
 * ListDelType values, comma-separated), start/endmodifieddate (the deleted date range), maxresults.
 */
public class QbSearchDeletedEntitiesOperation implements DataSourceOperation
{
	/** Hands the search on to GenericSearchHandler as a ListDeleted query; deleted objects are found by their deletion date. */
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		String types = request.getValue("deltype");
		if (StringUtils.isEmpty(types))
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The ListDelType must be specified to query DeletedEntities.");
		Bridge input = request.createRequest();
		input.setAttribute("querytype", "ListDeleted");
		input.setAttribute("specialquerytype", "ListDeleted");
		input.setAttribute("ListDelType", types);
		input.setAttribute("starttxndate", request.getValue("startmodifieddate"));
		input.setAttribute("endtxndate", request.getValue("endmodifieddate"));
		input.removeAttribute("startmodifieddate");
		input.removeAttribute("endmodifieddate");
		new GenericSearchHandler().process(request);
	}

	@Override
	public String getName()
	{
		return "qbSearchDeletedEntities";
	}
}

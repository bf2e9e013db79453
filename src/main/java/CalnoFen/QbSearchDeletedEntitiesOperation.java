package CalnoFen;

/**
 * qbSearchDeletedEntities: lists the deleted list objects (ListDeletedQuery). Inputs: deltype (one or more
 * ListDelType values, comma-separated), start/endmodifieddate (the deleted date range), maxresults.
 */
public class QbSearchDeletedEntitiesOperation extends QbSearchEntitiesOperation
{
	@Override
	protected String configure(QbRequest request, QueryRequest2 query) throws ProcessingException
	{
		String types = request.getValue("deltype");
		if (StringUtils.isEmpty(types))
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The ListDelType must be specified to query DeletedEntities.");
		query.setQueryType(34);
		query.config("DeletionType=" + types);
		if (!StringUtils.isEmpty(request.getValue("startmodifieddate")))
			query.config("TransactionDateStart=" + request.getValue("startmodifieddate"));
		if (!StringUtils.isEmpty(request.getValue("endmodifieddate")))
			query.config("TransactionDateEnd=" + request.getValue("endmodifieddate"));
		return "ListDeleted";
	}

	@Override
	public String getName()
	{
		return "qbSearchDeletedEntities";
	}
}

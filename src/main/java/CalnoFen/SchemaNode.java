package CalnoFen;

/** The schema of one transaction set (its id, e.g. 810 or INVOIC, and standard): the root of its loop and segment tree. */
class SchemaNode extends SchemaElement
{
	private final String standard;

	public SchemaNode(String transactionId, String standard, String description)
	{
		super(transactionId, transactionId, description, false, 1, "", 0, 0);
		this.standard = (standard == null) ? "" : standard.toUpperCase();
	}

	// X12 or EDIFACT ("" when the schema does not say).
	public String getStandard()
	{
		return standard;
	}
}

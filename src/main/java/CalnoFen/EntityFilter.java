package CalnoFen;

/** The ReportEntityFilter of a report request: a list of customers, vendors, ... or an entity type. */
class EntityFilter extends ClassFilter
{
	public EntityFilter()
	{
		super("ReportEntityFilter");
	}

	public void setEntityType(EntityTypeFilter entityType)
	{
		setTypeFilter(entityType);
	}
}

package CalnoFen;

/** Narrows the columns of a ServiceLookup: sets its cache to the columns kept (left null to keep all). */
interface ColumnFilter
{
	void apply(ServiceLookup request) throws Exception;
}

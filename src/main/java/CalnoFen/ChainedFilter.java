/*
 * Chains two column filters so that each one runs on the columns the previous one produced, and
 * passes the final result back through the caller's request.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.List;

class ChainedFilter implements ColumnFilter
{
	private List<ColumnFilter> filters;

	public ChainedFilter(ColumnFilter first, ColumnFilter second)
	{
		filters = new ArrayList<>();
		filters.add(first);
		filters.add(second);
	}

	@Override
	public void apply( ServiceLookup request )
		throws Exception
	{
		if (filters == null)
			return;

		ColumnDescriptor[] colInfos = null;
		ServiceLookup newRequest = new ServiceLookup(request.owner, request.children);
		for (ColumnFilter filter : filters)
		{
			filter.apply(newRequest);
			// When a filter fills cache, the next filter gets a lookup built from those columns;
			// otherwise it gets the previous children. request.cache ends with the last non-null
			// cache, or null if no filter set one.
			if (newRequest.cache != null)
			{
				colInfos = newRequest.cache;
				newRequest = new ServiceLookup(request.owner, colInfos);
			}
			else
			{
				newRequest = new ServiceLookup(request.owner, newRequest.children);
			}
		}
		request.cache = colInfos;
	}
}

/*
 * Visits statements, resolves a FilterContext for each one through the optional resolver, and
 * rewrites the statement tree. It walks binary nodes down to their leaves and runs a FilterBuilder
 * with the sort specs on each leaf. Failures are collected into errors instead of propagating.
 */
package CalnoFen;

import java.util.List;

final class FilteringVisitor extends RewriteVisitor
{
	private final List<SortSpec> 	sortOrder;
    private CoreConnectionProperties resolver;

	public FilteringVisitor(RewriteType type, CoreConnectionProperties resolver, SchemaContext ctx, List<Exception> visitorErrors, List<SortSpec> sortCriteria)
	{
		super( type, ctx, visitorErrors );
		
		this.sortOrder = sortCriteria;
        this.resolver = resolver;
	}
	
	@Override
	public void visit(BaseStatement e, TraversalContext context)
	{
		try
		{
            // Without a resolver, the builders get a null FilterContext.
            FilterContext filterContext = resolver == null ? null : resolver.resolve( e );
            rewriteTree((SelectStatement) e, this.sortOrder, filterContext);
		}
		catch(Exception ex)
		{
			errors.add(ex);
		}
	}
	
	@Override
	protected boolean accepts( BaseStatement e )
    {
		return( isApplicable(e) || ( e instanceof SelectStatement ));
	}


	private static SelectStatement rewriteTree(SelectStatement sourceEx, List<SortSpec> sortOrder, FilterContext filterContext) throws Exception
	{
        // Both sides are rewritten in place with the same sort specs and context. The recursive
        // results are discarded and the node itself is returned.
        if ( sourceEx instanceof BinaryExpression )
        {
            BinaryExpression binEx = (BinaryExpression)sourceEx;
            SelectStatement arg1 = binEx.getLeft();
            SelectStatement arg2 = binEx.getRight();
            rewriteTree( arg1, sortOrder, filterContext );
            rewriteTree( arg2, sortOrder, filterContext );
        }
        else {
			FilterBuilder fbv = new FilterBuilder(sortOrder, filterContext);
			fbv.process( new QueryService( sourceEx ));

			return (SelectStatement) sourceEx;
		}
        
        return sourceEx;
	}
}

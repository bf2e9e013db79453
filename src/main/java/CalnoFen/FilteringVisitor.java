package CalnoFen;

import java.util.List;

final class FilteringVisitor extends JoinOperator
{
	private final List<SortSpec> 	sortOrder;
    private ConnectionProperties4 resolver;

	public FilteringVisitor(RewriteType type, ConnectionProperties4 resolver, SchemaContext ctx, List<Exception> visitorErrors, List<SortSpec> sortCriteria)
	{
		super( type, ctx, visitorErrors );
		
		this.sortOrder = sortCriteria;
        this.resolver = resolver;
	}
	
	@Override
	public void visit(AbstractQbSession e, TraversalContext context)
	{
		try
		{
            FilterContext filterContext = resolver == null ? null : resolver.resolve( e );
            rewriteTree((Column) e, this.sortOrder, filterContext);
		}
		catch(Exception ex)
		{
			errors.add(ex);
		}
	}
	
	@Override
	protected boolean accepts( AbstractQbSession e )
    {
		return( isDefaultTarget(e) || ( e instanceof Column ));
	}


	private static Column rewriteTree(Column sourceEx, List<SortSpec> sortOrder, FilterContext filterContext) throws Exception
	{
        if ( sourceEx instanceof BinaryExpression )
        {
            BinaryExpression binEx = (BinaryExpression)sourceEx;
            Column arg1 = binEx.getLeft();
            Column arg2 = binEx.getRight();
            rewriteTree( arg1, sortOrder, filterContext );
            rewriteTree( arg2, sortOrder, filterContext );
        }
        else {
			FilterBuilder fbv = new FilterBuilder(sortOrder, filterContext);
			fbv.process( new Statement2( sourceEx ));

			return (SelectStatement) sourceEx;
		}
        
        return sourceEx;
	}
}

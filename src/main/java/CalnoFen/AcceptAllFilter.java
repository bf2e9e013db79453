/*
 * A filter that accepts every privilege: evaluate always answers YES, apply changes nothing, and
 * clone hands back this same instance.
 */
package CalnoFen;

/**
 * Basic accept all filter.
 */
final class AcceptAllFilter extends BaseFilter {

	public AcceptAllFilter( String name ) {
		super( name );
	}

	@Override
	public void apply( MySqlPrivilege privilege, FilterResult result ) {}

	@Override
	public FilterResult evaluate( MySqlPrivilege privilege ) {
		return FilterResult.YES;
	}

	@Override
	public Object clone() {
		return this;
	}
 }

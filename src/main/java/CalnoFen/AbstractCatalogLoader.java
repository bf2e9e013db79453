/*
 * Parses a statement of the form names ON routine target: NameLoader fills names, the ON keyword
 * is required, RoutineLoader sets kind and TypeLoader sets catalog, in that fixed reader order.
 */
package CalnoFen;

import java.util.ArrayList;

abstract class AbstractCatalogLoader extends BaseStatement {
	protected RoutineKind kind;
	
	protected ArrayList<String> names = new ArrayList<String>();

	protected ArrayList<String> extraNames = new ArrayList<String>();
	
	protected TableRef catalog;

	protected AbstractCatalogLoader() {
		super(null);
	}

	protected AbstractCatalogLoader(final TokenReader reader) throws Exception {
		super(null);
		
		NameLoader nl = new NameLoader(reader, names);
		nl.load();

		reader.expect("ON");

		RoutineLoader rl = new RoutineLoader(reader);
		rl.load();
		kind = rl.getResult();

		TypeLoader tl = new TypeLoader(reader);
		tl.load();
		catalog = tl.getResult();
	}

	@Override
	public void accept(final SqlVisitor visitor) throws Exception {
		
	}
}

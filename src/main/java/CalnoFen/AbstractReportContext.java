/*
 * Base class for report contexts that keeps the request configuration, a data object and an
 * attribute table, and takes its connection from the owning execution context when built.
 */
package CalnoFen;

import java.util.Hashtable;

public abstract class AbstractReportContext implements ContextAware, Lifecycle
{
	protected CoreConnection context;
	protected ReportExecutionContext owner;

	protected QbRequest config;
	protected Object data;
	protected Hashtable attributes;

	protected AbstractReportContext(ReportExecutionContext viewContext,
	                                QbRequest configuration,
	                                Object dataObject,
	                                Hashtable attributeTable) {
		config = configuration;
		data = dataObject;
		attributes = attributeTable;
		owner = viewContext;
		// The owner must not be null, because its connection is read here, once, and stored for
		// getContext.
		context = owner.getConnection();
	}

	public CoreConnection getContext() {
		return context;
	}
}

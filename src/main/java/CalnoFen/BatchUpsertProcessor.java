/*
 * Runs one batch upsert step. process() returns at once if the context is cancelled. Otherwise it
 * initializes, creates the template only when needsTemplate() asks for it, processes pending rows
 * only when the session is not enabled, and then builds the request. resolveBatchMode turns the
 * request's item count and the configured operation mode into a numeric mode, using isBulkUpsert
 * for one of the choices. buildRequestXml serializes the template and columns through SqlWriter.
 */
package CalnoFen;

public class BatchUpsertProcessor extends BatchProcessorBase
{
	@Override
	public void process() throws Exception
	{
		if (context.isCancelled())
		{
			return;
		}

		initialize();

		// The template set here is what buildRequestXml later passes to BatchRequest and to
		// ColumnTypeNames.resolveType.
		if (needsTemplate()) template = createTemplate();

		if (!context.getSession().isEnabled() && pending) processRows();

		request = buildRequest();
	}

	@Override
	protected int resolveBatchMode(SchemaContext context,
			BaseStatement request) throws Exception
	{
		if (request instanceof BatchRequest)
		{
			BatchRequest batchRequest = (BatchRequest) request;
			
			// Traced choices: a request with 0 or 1 item gives 0. With 2 or more items, a
			// BatchOperationMode of "General" in any case gives 3, a bulk upsert gives 1, and
			// anything else gives 2. Any request that is not a BatchRequest gives 0.
			if (batchRequest.getItems().size() <= 1)
			{
				return 0;
			}
			if (StringUtils.equalsIgnoreCase("General", this.context.getConfig(ConfigKey.BatchOperationMode)))
			{
				return 3;
			}
			else if (isBulkUpsert())
			{
				return 1;
			}		
			else
			{
				return 2;
			}
		}
		return 0;
	}

	@Override
	public void postProcess() throws Exception
	{
		super.postProcess();

		// The UPSERT status is added only after the base post-processing, and only for upserts
		// whose target has a source.
		if (upsert && target.getSource() != null)
		{
			addStatus(8, "UPSERT");
		}
	}

	@Override
	protected boolean isBulkUpsert()
	{	
		// This is true only when the target label's setting contains "BULK_UPSERT" and the mode is
		// not "General". In resolveBatchMode the General check comes first anyway.
		return (StringUtils.contains(context.lookupSetting(target.getLabel()),
				"BULK_UPSERT") && !StringUtils.equalsIgnoreCase(
				"General", context.getConfig(ConfigKey.BatchOperationMode)));
	}

	@Override
	protected boolean hasResultSpec()
	{
		return (target != null) && (target.getSource() != null) && target.getSource().getTable() != null;
	}

	@Override
	protected TableRef getResultSpec()
	{
		// This uses the same null chain as hasResultSpec, so it returns null exactly when
		// hasResultSpec is false.
		if (target != null && target.getSource() != null && target.getSource().getTable() != null)
		{
			return target.getSource().getTable().getOptions();
		}
		return null;
	}

	@Override
	protected String buildRequestXml(ColumnList<BaseNode> columns,
			ResultColumn[] outputs)
			throws Exception
	{
		BatchRequest batchInfo = new BatchRequest(null);
		batchInfo.setTemplate(template);
		batchInfo.setColumns(columns);

		SelectStatement so = new SelectStatement(null);
		so.setTypeName(ColumnTypeNames.resolveType(template));
		so.setColumns(columns);
		batchInfo.addColumn(so);

		SqlWriter xw = SqlWriter.create();
		xw.write(batchInfo);

		return xw.toSql();
	}
}

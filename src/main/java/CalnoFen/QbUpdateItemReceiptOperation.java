package CalnoFen;

/**
 * qbUpdateItemReceipt: reads the item receipt by id, adds, updates or deletes its item and expense lines
 * (item_behavior#i, expense behavior) and header fields through the item receipt mapper, modifies it and answers the
 * modified item receipt.
 */
public class QbUpdateItemReceiptOperation extends ItemReceiptHandler implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		ItemReceiptTxn txn = new ItemReceiptTxn(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "ItemReceipt");
		if (!StringUtils.isEmpty(request.getValue("includeretelements")))
			txn.rawField("IncludeRetElements=" + request.getValue("includeretelements"));
		logRequestXml(request, "ItemReceiptQuery", null);
		try
		{
			addFilteredFields(request, txn, id);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, txn.getRequestXml());
		}
		logResponseXml(request, "ItemReceiptQuery", txn.getResponseXml());
		addHeaderFields(request, txn);
		logRequestXml(request, "ItemReceiptMod", null);
		try
		{
			queryModified(request, txn);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, txn.getRequestXml());
		}
		logResponseXml(request, "ItemReceiptMod", null);
		addCustomFields(request, txn);
		addAllFields(request, txn);
	}

	@Override
	protected int getMode()
	{
		return 1;
	}

	@Override
	public String getName()
	{
		return "qbUpdateItemReceipt";
	}
}

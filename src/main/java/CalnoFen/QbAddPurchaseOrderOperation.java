package CalnoFen;

/**
 * qbAddPurchaseOrder: adds a purchase order with its lines (inputs itemname#i, itemquantity#i, ... as the line-item
 * tables give them) through the purchase order mapper, and answers the added purchase order.
 */
public class QbAddPurchaseOrderOperation extends PurchaseOrderMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		ReportLoader loader = new ReportLoader(request);
		TxnRequest vendorRequest = new TxnRequest(request);
		String vendorId = request.getValue("vendorid");
		String vendorName = request.getValue("vendorname");
		if (!StringUtils.isEmpty(vendorName) || !StringUtils.isEmpty(vendorId))
		{
			logRequestXml(request, "VendorQuery", null);
			try
			{
				if (!StringUtils.isEmpty(vendorName))
				{
					applyTxnSecondaryValue(request, vendorRequest, vendorName);
					loader.setVendorName(vendorName);
				}
				else
				{
					applyTxnPrimaryValue(request, vendorRequest, vendorId);
					loader.setVendorId(vendorId);
				}
			}
			catch (Exception e)
			{
				throw ExceptionWrapper.wrap(e);
			}
			finally
			{
				logRequestXml(request, null, vendorRequest.getRequestXml());
			}
			logResponseXml(request, "VendorQuery", vendorRequest.getResponseXml());
		}
		loader.setVendorAddress(buildAddress(request, "vendor", ""));
		applyShipTo(request, loader, "add");
		applyHeader(request, loader);
		applyLineItems(request, loader);
		logRequestXml(request, "PurchaseOrderAdd", null);
		try
		{
			runAdd(request, loader);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, loader.getRequestXml());
		}
		logResponseXml(request, "PurchaseOrderAdd", null);
		applyCustomFields(request, loader);
		writeResponse(request, loader);
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbAddPurchaseOrder";
	}
}

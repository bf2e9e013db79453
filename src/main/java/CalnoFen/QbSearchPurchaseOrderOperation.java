package CalnoFen;

import java.util.Vector;

/**
 * qbSearchPurchaseOrder: searches purchase orders (filters referencenumber, vendorname, dates, modified dates) and
 * answers them through the purchase order mapper: one row per purchase order, or per line with outputitem=lineitem
 * (the line-item table), paged like the other transaction searches (EstimateSearchHandler).
 */
public class QbSearchPurchaseOrderOperation extends PurchaseOrderMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		String output = StringUtils.defaultIfEmpty(request.getValue("outputitem"), "transaction");
		pagedTxnSearch(request, 8, "vendorname", "PurchaseOrder", (xml, next) -> {
			ReportLoader loader = new ReportLoader();
			loader.config("EnforceMaxLength=False");
			loader.loadXml(xml);
			if (!output.equals("transaction") && !(output.equals("lineitem") && loader.getItemCount() > 0)
					&& !(output.equals("linkedtxn") && loader.getLinkedTxnCount() > 0))
				return false;
			writeTransactions(request, loader, next, new Vector<String>());
			return true;
		});
	}

	@Override
	public String getName()
	{
		return "";
	}
}

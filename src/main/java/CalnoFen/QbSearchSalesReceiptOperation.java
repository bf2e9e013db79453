package CalnoFen;

import java.util.Vector;

/**
 * qbSearchSalesReceipt: searches sales receipts (filters referencenumber, customername, dates, modified
 * dates) and answers them through the sales receipt mapper: one row per sales receipt, or per line with
 * outputitem=lineitem (the line-item table), paged like the other transaction searches (CreditMemoSearch).
 */
public class QbSearchSalesReceiptOperation extends SalesReceiptMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		Vector<String> fields = new Vector<String>();
		splitIntoList(request.getValue("includeretelements"), fields);
		String output = StringUtils.defaultIfEmpty(request.getValue("outputitem"), "transaction");
		pagedTxnSearch(request, 7, "customername", "SalesReceipt", (xml, next) -> {
			ResultItem receipt = new ResultItem();
			receipt.addOption("EnforceMaxLength=False");
			receipt.loadXml(xml);
			if (!output.equals("transaction") && !(output.equals("lineitem") && receipt.getItemCount() > 0))
				return false;
			fillRows(request, receipt, next, fields);
			return true;
		});
	}

	@Override
	public String getName()
	{
		return "";
	}
}

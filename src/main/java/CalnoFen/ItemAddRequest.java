/*
 * Checks that an item add request carries a name, prepares and logs it, then either executes it
 * or, when a write-to-file value is set, only writes out the full request XML. process wraps the
 * incoming request in a BaseRequest and hands both to writeItemFields, re-throwing any exception
 * through ExceptionWrapper. After execution, the request and response are logged and the response
 * is read. In batch mode, the part of the sent XML for the chosen item type is stored on the
 * request as QBBatchRequestAggregate and sent on, instead of returning a result.
 */
package CalnoFen;

public class ItemAddRequest extends ItemQbxmlConverter implements DataSourceOperation {

	@Override
	protected int getMode() {
		return 0;
	}

	@Override
	public void process(QbRequest s) throws ProcessingException {
		BaseRequest b = new BaseRequest(s);
		try {
			writeItemFields(s, b);
		} catch (Exception e) {
			throw ExceptionWrapper.wrap((Throwable) e);
		}
	}

	@Override
	public String getName() {
		return "";
	}

	private void writeItemFields(QbRequest s, BaseRequest b) throws ProcessingException {
		String listName = s.getValue("name");
		// The name check runs before prepareRequest, so nothing is prepared or logged for a
		// nameless item; a null or empty name raises error 393218.
		if (StringUtils.isEmpty(listName))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Item name is missing.");
		prepareRequest(s, b);
		// The flag is compared to "true" ignoring case; any other value, or no value, leaves batch
		// mode unset.
		if (StringUtils.equalsIgnoreCase(s.getValue("isBatchRequest"), "true"))
			b.setBatchMode(1);
		recordRequest(s, "ItemAdd", null);

		// An empty or missing writetofile value means execute now; any non-empty value skips
		// execution and only writes the request.
		if (StringUtils.isEmpty(s.getValue("writetofile"))) {
			try {
				d_execute(s, b);
			} catch (Exception e) {
				throw ExceptionWrapper.wrap((Throwable) e);
			} finally {
				// Runs in finally so the request XML is logged even when execution throws, before
				// the exception leaves this method.
				recordRequest(s, null, b.getRequestXml());

			}
			recordResponse(s, "ItemAdd", null);
			readResponse(s, b);
			if (StringUtils.equalsIgnoreCase(s.getValue("isBatchRequest"), "true")) {
				// The substring starts at the add element for the item type and ends just before
				// the closing message-set tag. For example, type "Inventory" keeps the text from
				// "<ItemInventoryAddRq>" up to "</QBXMLMsgsRq>". Type matching ignores case, and
				// an unknown or missing type falls through to ItemServiceAddRq. If a tag is not in
				// the XML, indexOf gives -1 and substring throws.
				String batchElement = b.getRequestXml();
				String bType;

				if (StringUtils.equalsIgnoreCase(s.getValue("type"), "Group"))
					bType = batchElement.substring(batchElement.indexOf("<ItemGroupAddRq>"),
							batchElement.indexOf("</QBXMLMsgsRq>"));
				else if (StringUtils.equalsIgnoreCase(s.getValue("type"), "Inventory"))
					bType = batchElement.substring(batchElement.indexOf("<ItemInventoryAddRq>"),
							batchElement.indexOf("</QBXMLMsgsRq>"));
				else if (StringUtils.equalsIgnoreCase(s.getValue("type"), "InventoryAssembly"))
					bType = batchElement.substring(batchElement.indexOf("<ItemInventoryAssemblyAddRq>"),
							batchElement.indexOf("</QBXMLMsgsRq>"));
				else if (StringUtils.equalsIgnoreCase(s.getValue("type"), "NonInventory"))
					bType = batchElement.substring(batchElement.indexOf("<ItemNonInventoryAddRq>"),
							batchElement.indexOf("</QBXMLMsgsRq>"));
				else if (StringUtils.equalsIgnoreCase(s.getValue("type"), "OtherCharge"))
					bType = batchElement.substring(batchElement.indexOf("<ItemOtherChargeAddRq>"),
							batchElement.indexOf("</QBXMLMsgsRq>"));
				else if (StringUtils.equalsIgnoreCase(s.getValue("type"), "SubTotal"))
					bType = batchElement.substring(batchElement.indexOf("<ItemSubtotalAddRq>"),
							batchElement.indexOf("</QBXMLMsgsRq>"));
				else if (StringUtils.equalsIgnoreCase(s.getValue("type"), "Payment"))
					bType = batchElement.substring(batchElement.indexOf("<ItemPaymentAddRq>"),
							batchElement.indexOf("</QBXMLMsgsRq>"));
				else if (StringUtils.equalsIgnoreCase(s.getValue("type"), "SalesTax"))
					bType = batchElement.substring(batchElement.indexOf("<ItemSalesTaxAddRq>"),
							batchElement.indexOf("</QBXMLMsgsRq>"));
				else if (StringUtils.equalsIgnoreCase(s.getValue("type"), "SalesTaxGroup"))
					bType = batchElement.substring(batchElement.indexOf("<ItemSalesTaxGroupAddRq>"),
							batchElement.indexOf("</QBXMLMsgsRq>"));
				else if (StringUtils.equalsIgnoreCase(s.getValue("type"), "Discount"))
					bType = batchElement.substring(batchElement.indexOf("<ItemDiscountAddRq>"),
							batchElement.indexOf("</QBXMLMsgsRq>"));
				else if (StringUtils.equalsIgnoreCase(s.getValue("type"), "FixedAsset"))
					bType = batchElement.substring(batchElement.indexOf("<ItemFixedAssetAddRq>"),
							batchElement.indexOf("</QBXMLMsgsRq>"));
				else if (StringUtils.equalsIgnoreCase(s.getValue("type"), "Receipt"))
					bType = batchElement.substring(batchElement.indexOf("<ItemReceiptAddRq>"),
							batchElement.indexOf("</QBXMLMsgsRq>"));
				else
					bType = batchElement.substring(batchElement.indexOf("<ItemServiceAddRq>"),
							batchElement.indexOf("</QBXMLMsgsRq>"));
				

				// The aggregate replaces returnResult in batch mode; send() hands the request on
				// with the stored fragment.
				s.setValue("QBBatchRequestAggregate", bType);
							s.send();
			} else
				returnResult(s, b);
		}
		else {
			// write the full request instead of executing it
			b.setConfig("FullRequest=True");
			// The full-request setting is applied first, and the request XML is read only after
			// that.
			writeRequest(s, b.getRequestXml());
		}
	}

}

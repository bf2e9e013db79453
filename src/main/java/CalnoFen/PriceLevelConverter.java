/*
 * Moves data between request parameters and a PriceLevel in both directions. fillFromRequest
 * copies single-value fields, and fillItems copies per-item rows, updating an item in place when
 * its id or full name matches. writeResponse logs the response XML, then writeItems and
 * writeFields put values back into the request before send. The handle methods queue an operation
 * on the PriceLevel and pass it to RequestExecutor. Column names marked with # in the specs are
 * the ones read and written per item row.
 */
package CalnoFen;

import java.util.Vector;

/**
 * PriceLevelConverter provides functionality to convert Request messages to PriceLevel objects and vice-versa.
 */
public class PriceLevelConverter extends BaseQueryProcessor {
	public static String inputSpec = 
		"<input name=name           \t\t                          desc='The name of the PriceLevel.'/>" +
		"<input name=priceleveltype                              desc='The type of the PriceLevel.  Either FixedPercentage or PerItem.'/>" +
		"<input name=isactive                                    desc='This property indicates whether the object is currently enabled for use by QuickBooks.'/>" +
		"<input name=pricelevelfixedpercentage                   desc='A fixed discount percentage for the price level.'/>" +
		"<input name=pricelevelperitemret_itemref_listId#        desc='A fixed discount percentage for the price level.'/>" +
		"<input name=pricelevelperitemret_itemref_fullname#      desc='A reference to the Id of the item. Either the Id or FullName property of the item is required on insertion.'/>" +
		"<input name=pricelevelperitemret_customprice#           desc='A reference to the name of the item. Either the Id or FullName property of the item is required on insertion.'/>" +
		"<input name=pricelevelperitemret_custompricepercent#    desc='A fixed amount for the price.'/>" +
		"<input name=pricelevelperitemret_currencyref_listid     desc='A reference to the list id of the currency.'/>" +
		"<input name=pricelevelperitemret_currencyref_fullname   desc='A reference to the FullName of the currency.'/>";

	public static String outputSpec = 
		"<output name=id           \t\t                           desc='The id of the PriceLevel.'/>" +
		"<output name=name           \t\t                         desc='The name of the PriceLevel.'/>" +
		"<output name=priceleveltype                              desc='The type of the PriceLevel.  Either FixedPercentage or PerItem.'/>" +
		"<output name=isactive                                    desc='This property indicates whether the object is currently enabled for use by QuickBooks.'/>" +
		"<output name=pricelevelfixedpercentage                   desc='A fixed discount percentage for the price level.'/>" +
		"<output name=pricelevelperitemret_itemref_listId#        desc='A reference to the Id of the item. Either the Id or FullName property of the item is required on insertion.'/>" +
		"<output name=pricelevelperitemret_itemref_fullname#      desc='A reference to the name of the item. Either the Id or FullName property of the item is required on insertion.'/>" +
		"<output name=pricelevelperitemret_customprice#           desc='A fixed amount for the price.'/>" +
		"<output name=pricelevelperitemret_custompricepercent#    desc='A fixed discount percentage.'/>" +
		"<output name=pricelevelperitemret_currencyref_fullname   desc='A reference to the FullName of the currency.'/>" +
		"<output name=pricelevelperitemret_currencyref_listid     desc='A reference to the list id of the currency.'/>" +
		"<output name=editsequence                                desc='An identifier for this copy of the object, used for versioning.'/>" +
		"<output name=timecreated                                 desc='The time the PriceLevel was created.'/>" +
		"<output name=timemodified                                desc='The time the PriceLevel was modified.'/>";

	/**
	 * Only values present in the request are applied. Every exception, including the unknown-type
	 * error, is rethrown through ExceptionWrapper.wrap.
	 */
	protected void fillFromRequest(QbRequest params, PriceLevel priceLevel) throws ProcessingException {
		try {
			if (params.getValue("name") != null) {
				priceLevel.setName(params.getValue("name"));
			}
			if (params.getValue("priceleveltype") != null) {
				// The match ignores case: fixedpercentage maps to type 1 and peritem to type 2.
				// Any other text raises error 393220.
				String sType = params.getValue("priceleveltype").toLowerCase();
				if (sType.equals("fixedpercentage")) {
					priceLevel.setPriceLevelType(1);
				} else if (sType.equals("peritem")) {
					priceLevel.setPriceLevelType(2);
				} else {
					throw ErrorFactory.create(393220, ErrorCategory.SQL, "Unknown {0}. Please set one of the following: {1}.", "PriceLevelType", "FixedPercentage, PerItem");
				}
			}

			// An empty isactive is skipped as well as a missing one.
			if (! StringUtils.isEmpty(params.getValue("isactive"))) {
				priceLevel.setActive(BooleanParser.parseBoolean(params.getValue("isactive")));
			}
			if (params.getValue("pricelevelfixedpercentage") != null) {
				// The percentage goes through truncateDecimals with 5.
				priceLevel.setFixedPercentage(truncateDecimals(params.getValue("pricelevelfixedpercentage"), 5));
			}
			if (params.getValue("pricelevelperitemret_currencyref_fullname") != null) {
				// Currency values are passed as Name=value config strings.
				priceLevel.config("CurrencyName=" + params.getValue("pricelevelperitemret_currencyref_fullname"));
			}
			if (params.getValue("pricelevelperitemret_currencyref_listid") != null) {
				priceLevel.config("CurrencyId=" + params.getValue("pricelevelperitemret_currencyref_listid"));
			}
		} catch (Exception oEx) {
			throw ExceptionWrapper.wrap((Throwable) oEx);
		}
	}

	protected void fillItems(QbRequest params, PriceLevel priceLevel) throws ProcessingException {

		int nCount = 0;

		// In mode 1, the row count comes from item_behavior. In mode 0, it is the largest integer
		// attribute among the item-reference columns; for example, attributes 2 and 3 give three
		// rows.
		if (getMode() == 1) {
			nCount = params.getCount("item_behavior");
		} else if (getMode() == 0) {
			Bridge columns = params.createRequest();
			String[] asColNames = columns.listChildren("pricelevelperitemret_itemref*");
			for (int i = 0; i < asColNames.length; i++) {
				if (columns.getAttributeInt(asColNames[i]) > nCount) {
					nCount = columns.getAttributeInt(asColNames[i]);
				}
			}
		}

		for (int i = 0; i < nCount; i++) {
			String itemListId = params.getText("pricelevelperitemret_itemref_listId", i);
			String itemFullName = params.getText("pricelevelperitemret_itemref_fullname", i);
			String priceperitem = params.getText("pricelevelperitemret_customprice", i);
			String itemdiscount = params.getText("pricelevelperitemret_custompricepercent", i);
			String sAction = "ADD";
			// The default target is one past the last item, where addItem appends.
			int nItemIndex = priceLevel.getItemCount();

			// an item that matches by id or full name is updated in place
			for (int j = 0; j < priceLevel.getItemCount(); j++) {
				// && binds tighter than ||, so either an id match or a name match counts; the
				// first matching item wins.
				if (itemListId != null && priceLevel.getItemListId(j).toLowerCase().equals(itemListId.toLowerCase()) || itemFullName != null && priceLevel.getItemFullName(j).toLowerCase().equals(itemFullName.toLowerCase())) {
					nItemIndex = j;
					sAction = "UPDATE";
					break;
				}
			}
			// In mode 1, a new row is appended, while a matched row has its missing id or name
			// filled from the existing item. In mode 0, an item is appended for every row.
			if (getMode() == 1) {
				if (sAction.toUpperCase().equals("ADD")) {
					priceLevel.addItem();
				} else if (sAction.toUpperCase().equals("UPDATE")) {
					if (itemFullName == null) {
						itemFullName = priceLevel.getItemFullName(nItemIndex);
					}
					if (itemListId == null) {
						itemListId = priceLevel.getItemListId(nItemIndex);
					}
				}
			} else if (getMode() == 0) {
				priceLevel.addItem();
			}
			// An id of "-1" is not written.
			if (itemListId != null && !itemListId.equals("-1")) {
				priceLevel.setItemListId(nItemIndex, itemListId);
			}
			if (itemFullName != null) {
				priceLevel.setItemFullName(nItemIndex, itemFullName);
			}
			// An empty price or percent leaves the item's value unchanged; values are cut to 5
			// decimals.
			if (!StringUtils.isEmpty(priceperitem)) {
				priceLevel.setItemCustomPrice(nItemIndex, truncateDecimals(priceperitem, 5));
			}
			if (!StringUtils.isEmpty(itemdiscount)) {
				priceLevel.setItemCustomPricePercent(nItemIndex, truncateDecimals(itemdiscount, 5));
			}
		}
	}

	/**
	 * An empty filter list means every field is written.
	 */
	protected void writeResponse(QbRequest params, PriceLevel priceLevel, String sMsg) throws ProcessingException {
		writeResponseFiltered(params, priceLevel, sMsg, new Vector<String>());
	}

	protected void writeResponseFiltered(QbRequest params, PriceLevel priceLevel, String sMsg, Vector<String> colFieldList) throws ProcessingException {

		logResponseXml(params, null, priceLevel.getResponseXml());

		String sOutputItem = params.getValue("outputitem");
		// Unless outputitem is "lineitem", all items go to rows 0 to n-1 and the fields are
		// written once, followed by one send. With "lineitem", each item is sent on its own in row
		// 0, and nothing is sent when there are no items. For example, three items give one send
		// by default and three with "lineitem".
		if (StringUtils.isEmpty(sOutputItem) || ! sOutputItem.equals("lineitem")) {
			writeItems(params, priceLevel, false, "", colFieldList);
			writeFields(params, priceLevel, colFieldList);
			params.send();
		} else if (priceLevel.getItemCount() > 0) {
			writeItems(params, priceLevel, true, sMsg, colFieldList);
		}
	}

	/**
	 * Each field is written when the list is empty or names it.
	 */
	private void writeFields(QbRequest params, PriceLevel priceLevel, Vector<String> colFields) throws ProcessingException {
		
			int nCount = colFields.size();

			if (nCount == 0 || colFields.contains("ListID")) {
				params.setValue("id", priceLevel.getListId());
			}
			if (nCount == 0 || colFields.contains("Name")) {
				params.setValue("name", priceLevel.getName());
			}
			if (nCount == 0 || colFields.contains("IsActive")) {
				params.setValue("isactive", "" + priceLevel.isActive());
			}
			if (nCount == 0 || colFields.contains("EditSequence")) {
				params.setValue("editsequence", priceLevel.config("EditSequence"));
			}
			// && binds tighter than ||, so with an empty list the fixed percentage is always
			// written. Otherwise it is written only when listed and not empty.
			if (nCount == 0 || colFields.contains("PriceLevelFixedPercentage") && !StringUtils.isEmpty(priceLevel.getFixedPercentage())) {
				params.setValue("pricelevelfixedpercentage", priceLevel.getFixedPercentage());
			}
			if (nCount == 0 || colFields.contains("CurrencyRef")) {
				params.setValue("pricelevelperitemret_currencyref_fullname", priceLevel.config("CurrencyName"));
			}
			if (nCount == 0 || colFields.contains("Currency.ListId")) {
				params.setValue("pricelevelperitemret_currencyref_listid", priceLevel.config("CurrencyId"));
			}
			// Creation and modification times ignore the filter and are written whenever they are
			// not empty.
			if ( !StringUtils.isEmpty(priceLevel.config("TimeCreated") ))  params.setValue("timecreated", priceLevel.config("TimeCreated"));
			if ( !StringUtils.isEmpty(priceLevel.config("TimeModified") ))  params.setValue("timemodified", priceLevel.config("TimeModified"));
			
			// Types 1 and 2 map back to their names; any other type writes nothing.
			int nPriceType = priceLevel.getPriceLevelType();
			if (nPriceType == 1) params.setValue("priceleveltype", "FixedPercentage");
			else if (nPriceType == 2) params.setValue("priceleveltype", "PerItem");
			
	}

	private void writeItems(QbRequest params, PriceLevel priceLevel, boolean blnConstantInfo, String sMsg, Vector<String> colFields) throws ProcessingException {
		// Starts at -1, so the first item lands in row 0; in lineitem mode every item uses row 0.
		int iRow = -1;
		for (int i = 0; i < priceLevel.getItemCount(); i++) {
			if (blnConstantInfo) iRow = 0;
			else iRow++;
			params.addEntry("pricelevelperitemret_itemref_listId", priceLevel.getItemListId(i), iRow);
			params.addEntry("pricelevelperitemret_itemref_fullname", priceLevel.getItemFullName(i), iRow);
			// The custom price is skipped when empty, while the percent is always written.
			if (!StringUtils.isEmpty(priceLevel.getItemCustomPrice(i))) {
				params.addEntry("pricelevelperitemret_customprice", priceLevel.getItemCustomPrice(i), iRow);
			}
			params.addEntry("pricelevelperitemret_custompricepercent", priceLevel.getItemCustomPricePercent(i), iRow);
			if (blnConstantInfo) {
				// In lineitem mode, each item carries a full copy of the fields and is sent at
				// once.
				writeFields(params, priceLevel, colFields);
				params.send();
			}
		}
	
	}

	/**
	 * Queues an add on the PriceLevel, then passes the object and request to
	 * RequestExecutor.execute.
	 */
	protected void handleInsert(QbRequest params, PriceLevel priceLevel) throws ProcessingException {
		priceLevel.add();
		RequestExecutor.execute(priceLevel, params, null);
	}

	/**
	 * Queues a modify for the given edit sequence, then runs it through RequestExecutor.
	 */
	protected void handleModify(QbRequest params, PriceLevel priceLevel, String sEditSeq) throws ProcessingException {
		priceLevel.modify(sEditSeq);
		RequestExecutor.execute(priceLevel, params, null);
		
	}

	/**
	 * Queues a delete by full name, then runs it through RequestExecutor.
	 */
	protected void handleDelete(QbRequest params, PriceLevel priceLevel, String sFullName) throws ProcessingException {
		priceLevel.delete(sFullName);
		RequestExecutor.execute(priceLevel, params, null);
	}

	/**
	 * Queues a clear, then runs it through RequestExecutor.
	 */
	protected void handleClear(QbRequest params, PriceLevel priceLevel) throws ProcessingException {
		priceLevel.clear();
		RequestExecutor.execute(priceLevel, params, null);
	}

	/**
	 * Queues a lock, then runs it through RequestExecutor.
	 */
	protected void handleLock(QbRequest params, PriceLevel priceLevel) throws ProcessingException {
		priceLevel.lock();
		RequestExecutor.execute(priceLevel, params, null);
	}

}

/*
 * Converts purchase-order requests into calls on a ReportLoader, and copies a loaded purchase
 * order back into request values and rows. The apply methods work on the same request and loader:
 * applyHeader copies header values, applyShipTo resolves the shipping address, applyLineItems
 * creates or edits lines, and applyCustomFields sets custom fields. The run methods then prepare
 * and execute the loader. applyLineItems and the custom-field step branch on getMode(). In mode 1
 * the loader must already hold the stored lines, because their line ids are read before any edit.
 * writeTransactions sends the result, either as one response or as one send per line or
 * linked-transaction row.
 */
package CalnoFen;

import java.util.Vector;

/**
 * Helpers such as buildAddress, toQbDate, getMode, truncateDecimals and hasValue are not declared
 * here, so they come from BaseQueryProcessor or its ancestors.
 */
public class PurchaseOrderMapper extends BaseQueryProcessor {

	/**
	 * Column catalogue built as one concatenated string of output descriptors. Names ending in '#'
	 * are per-row columns, and they match the entry names that writeLineItems adds for each row.
	 * The address, item custom field, linked transaction and custom field parts are spliced in
	 * from helper fragments, so those columns are declared there and not in this literal.
	 */
	public static String outputSpec = 	"<output name=referencenumber            desc='Purchase Order number.'/>" +
										"<output name=id                       desc='Transaction ID.'/>" +
										"<output name=date                     desc='Transaction date.'/>" +
										"<output name=duedate                  desc='Date when payment is due.'/>" +
										"<output name=shipmethod                  desc='Shipping method.'/>" +
										"<output name=shipmethodid                desc='Shipping method.'/>" +
										"<output name=shiptoentityname         desc='Reference to entity to whom shipment is to be made.'/>" +
										"<output name=shiptoentityid           desc='Reference to entity to whom shipment is to be made.'/>" +
										"<output name=includelinkedtxns        desc='If you set IncludeLinkedTxns to true, then the returned object will include a list of all the transactions linked to the queried object.' />" +
										"<output name=expecteddate             desc='Date when the shipment is expected.'/>" +
										"<output name=memo                     desc='Memo regarding this transaction.'/>" +
										"<output name=fob                      desc='Freight on board.'/>" +
										"<output name=istobeemailed            desc='Indicates whether the transaction is to be emailed.'/>" +
										"<output name=istaxincluded            desc='Indicates whether the dollar amounts in the line items include tax or not.'/>" +
										"<output name=salestaxcodename         desc='The type of sales tax that will be charged for this Purchase Order.'/>" +
										"<output name=salestaxcodeid           desc='The type of sales tax that will be charged for this Purchase Order.'/>" +

										//start currency tag
										"<output name=currencyname             desc='Name of the currency code used for this vendor. Requires QBXML Version 8.0 or higher.'/>" +
										"<output name=currencyid               desc='Id of the currency code used for this vendor. Requires QBXML Version 8.0 or higher.'/>" +
										//end currency

										"<output name=exchangerate             desc='Indicates the exchange rate for the transaction.'/>" +
										"<output name=other1                   desc='Pre-defined QuickBooks Custom Field.'/>" +
										"<output name=other2                   desc='Pre-defined QuickBooks Custom Field.'/>" +
										"<output name=terms                    desc='Payment terms.'/>" +
										"<output name=termsid                  desc='Payment terms.'/>" +
										"<output name=totalamount              desc='Total amount for this Purchase Order.'/>" +
										"<output name=message                  desc='Message to the vendor.'/>" +
										//re: <class>
										"<output name=class                    desc='A reference to the class of transaction.'/>" +
										"<output name=classid                  desc='A reference to the class of transaction.'/>" +
										"<output name=istobeprinted            desc='Indicates whether or not the transaction is to be printed.'/>" +
										"<output name=isfullyreceived          desc='Indicates whether all of the items in the purchase order have been received.'/>" +
										"<output name=ismanuallyclosed         desc='Whether the purchase order is manually closed.' />" +
										"<output name=vendorname               desc='Vendor name this Purchase Order is issued to.'/>" +
										"<output name=vendorid                 desc='Id of the vendor this Purchase Order is issued to.'/>" +
										"<output name=vendormessage            desc='Message to appear to vendor.'/>" +
										outputAddressXmlWithPrefix("vendor", "PurchaseOrder","vendor ") +
										outputAddressXmlWithPrefix("shipping", "PurchaseOrder", "shipping ") +
										"<output name=itemcount               desc='The count of line items.'/>" +
										"<output name=itemid#                 desc='Item ID.'/>" +
										"<output name=itemname#               desc='Item name.'/>" +
										"<output name=itemlineid#             desc='The line id of the item. This lineId can be used to update this item.'/>" +
										"<output name=itemgroup#              desc='Item group name.'/>" +
										"<output name=itemgroupid#            desc='Item group id.'/>" +
										"<output name=itemdescription#        desc='Item description.'/>" +
										"<output name=itemquantity#           desc='Item quantity.'/>" +
										"<output name=itemunitofmeasure#      desc='Unit of measure describing the Quantity.'/>" +
										"<output name=itemclass#              desc='Reference to the class of the item.'/>" +
										"<output name=itemclassid#            desc='Reference to the class of the item.'/>" +
										"<output name=itemoverrideaccount#    desc='An account which will override the default account for the line item.'/>" +
										"<output name=itemoverrideaccountid#  desc='An account which will override the default account for the line item.'/>" +
										//Inventory Site Location Id and Inventory Site Location Name
										"<input name=iteminventorysitelocationid#     desc='The inventory site location id of this item. This needs QBXML version at least 10.0.'/>" +
										"<input name=iteminventorysitelocationname#   desc='The inventory site location name of this item. This needs QBXML version at least 10.0.'/>" +
										"<output name=itempartnumber#         desc='The part number used by the manufacturer of the item.'/>" +
										"<output name=itemreceivedquantity#   desc='The quantity that has been received against this purchase order.'/>" +
										"<output name=itemrate#               desc='Item rate.'/>" +
										"<output name=itemamount#             desc='Total amount for this item.'/>" +
										"<output name=itemservicedate#        desc='Item date of service.'/>" +
										"<output name=itemother1#             desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +
										"<output name=itemother2#             desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +
										"<output name=itemmanuallyclosed#     desc='Manually Closed.'/>" +
										"<output name=itemcustomer#           desc='The name of the customer who ordered the item.'/>" +
										"<output name=itemcustomerid#         desc='The id of the customer who ordered the item.'/>" +
										itemCustomFieldOutputDoc +

										"<output name=txnnumber               desc='The transaction number.'/>" +
										"<output name=template                desc='Template used by this transaction.'/>" +
										"<output name=templateid              desc='Template used by this transaction.'/>" +
										"<output name=editsequence            desc='An identifier for this copy of the object, used for versioning.'/>" +
										"<output name=timecreated             desc='The time the Purchase Order was created.'/>" +
										"<output name=timemodified            desc='The time the Purchase Order was modified.'/>" +
										linkedTxnOutputDoc +
										customFieldOutputDoc;

	/**
	 * Builds a shipping address string for entityName. If the parsed address names someone else,
	 * entityName becomes the address name and the parsed name moves to Line3. The result is then
	 * merged with the request's "shipping" fields through buildAddress, re-parsed, and serialised
	 * again with toString.
	 */
	protected String buildShipToAddress(QbRequest request, String entityName, String address) throws ProcessingException {
		try {
			ShipToAddress shipTo = new ShipToAddress();

			// Any failure, from parse or from buildAddress, is caught below and rethrown through
			// ExceptionWrapper.wrap, so callers only see ProcessingException.
			shipTo.parse(address);
			// The parsed name is lower-cased before comparing, but entityName is compared exactly
			// as passed in.
			if (!shipTo.getName().toLowerCase().equals(entityName)) {
				// Example: Name "Dock B", Line2 "12 Oak St", Line3 "Unit 4" and entityName "store"
				// give Line2 ", 12 Oak St", Line3 "Dock B" and Name "store". The earlier Line3
				// value is replaced. When Line3 was empty, Line2 keeps no comma prefix.
				if (shipTo.getLine3().equals("")) {
					shipTo.setLine2(shipTo.getLine2());
				}
				else {
					shipTo.setLine2(", " + shipTo.getLine2());
				}

				shipTo.setLine1(shipTo.getLine1());
				shipTo.setLine3(shipTo.getName());
				shipTo.setName(entityName);

				address = shipTo.toString();
			}

			// The second parse reuses the same object, so the returned string reflects the merged
			// address and not the rewritten one.
			shipTo.parse(buildAddress(request, "shipping", address));

			return shipTo.toString();
		}
		catch (Exception ex) {
			throw ExceptionWrapper.wrap(ex);
		}
	}

	/**
	 * The ShipTo name is matched against the names of the QuickBooks lists, one after the other
	 * (entity types 12, 1, 2 and finally the "OtherName" list of type 101). The shipping address
	 * of the first match is used; if no list contains the name, an error is thrown.
	 */
	protected void applyShipTo(QbRequest request, ReportLoader loader, String mode) throws ProcessingException {
		// One OperationSearch is reused for all four list lookups. Its name range, version and
		// connection stay set between executions, and only the query type changes.
		OperationSearch query = new OperationSearch(request);

		query.config("EnforceMaxLength=False");

		String qbXMLVersion = request.getValue("qbxmlversion");

		query.setQbxmlVersion(qbXMLVersion);

		try {
			// The three states of shiptoname lead to different results. When it is absent (null),
			// the address comes from defaults or from the loader. When it is non-empty, the name
			// is looked up in QuickBooks lists. An empty string matches neither branch, so the
			// loader's ship address is left unchanged.
			if (request.getValue("shiptoname") == null) {
				 // With no shiptoentityname either, the address is rebuilt. With a
				 // shiptoentityname, the ship address is cleared to "", so only the entity
				 // reference set by applyHeader describes the destination.
				 if (StringUtils.isEmpty(request.getValue("shiptoentityname"))) {
					 // In mode "add" an AddressQuery supplies a default name and address. In any
					 // other mode, the request's shipping fields are merged into the address
					 // already held by the loader.
					 if (mode.equals("add")) {
						 AddressQuery aq = new AddressQuery(request);

						 if (!StringUtils.isEmpty(request.getValue("conn"))) {
							 aq.setConnection(request.getValue("conn"));
						 }

						 // The AddressQuery takes its settings as option strings. The optional
						 // connection string is only passed on when it is not empty.
						 aq.addOption("AuthFlags=15");
						 aq.addOption("EnforceMaxLength=False");
						 ensureDefaultsAndProcess(request, aq);

						 loader.setShipAddress(buildShipToAddress(request, aq.getName(), aq.getAddress()));
					 }
					 else {
						 loader.setShipAddress(buildAddress(request, "shipping", loader.getShipAddress()));
					 }
				 }
				 else {
					 loader.setShipAddress("");
				 }
			}
			else if (!request.getValue("shiptoname").equals("")) {
				if (!StringUtils.isEmpty(request.getValue("conn"))) {
					query.setConnectionString(request.getValue("conn"));
				}

				query.setQbxmlVersion(qbXMLVersion);
				// From and to are the same value, so the range matches that exact name only.
				query.setNameRangeFrom(request.getValue("shiptoname"));
				query.setNameRangeTo(request.getValue("shiptoname"));

				CustomerRequest customer = new CustomerRequest();

				customer.addOption("EnforceMaxLength=False");

				// Each lookup level below creates its helper object before executing, but that
				// helper is used only when its query returns a result. In every case the first
				// result, getResultId(0), is taken.
				query.setQueryType(12);
				query.execute();
				applyLookupSettings(query, request);

				// Nothing found as type 12, so the same search runs again as type 1 before moving
				// further down the chain.
				if (query.getResultCount() == 0) {
					TxnRequest txn = new TxnRequest();

					txn.addOption("EnforceMaxLength=False");

					query.setQueryType(1);
					query.execute();
					applyLookupSettings(query, request);

					if (query.getResultCount() == 0) {
						EmployeeData employee = new EmployeeData();

						employee.addOption("EnforceMaxLength=False");

						if (!StringUtils.isEmpty(request.getValue("conn"))) {
							query.setConnectionString(request.getValue("conn"));
						}

						query.setQbxmlVersion(qbXMLVersion);

						// This setting stays on the shared query, so it also applies to the type
						// 101 search that may follow.
						query.config("IgnoreQBOEWarnings=True");

						query.setQueryType(2);
						query.execute();
						applyLookupSettings(query, request);

						if (query.getResultCount() == 0) {
							query.setQueryType(101);
							query.setTypeName("OtherName");

							query.execute();
							applyLookupSettings(query, request);

							// Reaching zero results here means all four list types missed. The
							// request fails with code 393218 and no ship address is set.
							if (query.getResultCount() == 0) {
								throw ErrorFactory.create(393218,
			                          ErrorCategory.SQL,
			                          "Ship to name must already exist in QuickBooks (under either Customer list, Vendor list, Employee list or Other list).");
							}
							else {
								// The OtherName result is read from response XML, and its address
								// is taken from the "OtherNameAddress" config value.
								OtherNameQuery doc = new OtherNameQuery();

								doc.addConfig("EnforceMaxLength=False");
								doc.setResponseXml(query.getResultId(0));
								loader.setShipAddress(buildAddress(request, "shipping", doc.config("OtherNameAddress")));
							}
						}
						else {
							// Unlike the other matches, the employee result goes through
							// buildShipToAddress. There the employee's name can replace the parsed
							// address name before merging.
							employee.setXml(query.getResultId(0));
							loader.setShipAddress(buildShipToAddress(request, employee.getName(), employee.getAddress()));
						}
					}
					else {
						txn.setTxnId(query.getResultId(0));
						loader.setShipAddress(buildAddress(request, "shipping", txn.getAddress()));
					}
				}
				else {
					// A match as type 12 sets a list id and passes that object's address XML to
					// buildAddress. The type 1 branch above does the same with a transaction id.
					customer.setListId(query.getResultId(0));
					loader.setShipAddress(buildAddress(request, "shipping", customer.getAddressXml()));
				}
			}
		}
		catch (Exception ex) {
			throw ExceptionWrapper.wrap(ex);
		}
	}

	/**
	 * Copies header inputs into the loader. Values come either from typed setters or from
	 * "Name=value" config strings. Any failure, including a date that toQbDate rejects, is
	 * rethrown through ExceptionWrapper.wrap.
	 */
	protected void applyHeader(QbRequest request, ReportLoader loader) throws ProcessingException {
		try {
			// Most fields are tested only for null, so an empty string is still passed to the
			// loader. The boolean and currency fields further down are tested with isEmpty, so an
			// empty value leaves them untouched.
			if (request.getValue("referencenumber") != null) {
				loader.setRefNumber(request.getValue("referencenumber"));
			}

			if (request.getValue("vendorname") != null) {
				loader.setVendorName(request.getValue("vendorname"));
			}

			if (request.getValue("vendorid") != null) {
				loader.setVendorId(request.getValue("vendorid"));
			}

			if (request.getValue("vendormessage") != null) {
				loader.setVendorMessage(request.getValue("vendormessage"));
			}

			// The date, due date and expected date are converted with toQbDate before they are
			// stored.
			if (request.getValue("date") != null) {
				loader.setTxnDate(toQbDate(request.getValue("date")));
			}

			if (request.getValue("duedate") != null) {
				loader.setDueDate(toQbDate(request.getValue("duedate")));
			}

			if (request.getValue("expecteddate") != null) {
				loader.setExpectedDate(toQbDate(request.getValue("expecteddate")));
			}

			if (request.getValue("shipmethod") != null) {
				loader.setShipMethodName(request.getValue("shipmethod"));
			}

			if (request.getValue("shipmethodid") != null) {
				loader.setShipMethodId(request.getValue("shipmethodid"));
			}

			if (request.getValue("terms") != null) {
				loader.setTermsName(request.getValue("terms"));
			}

			if (request.getValue("termsid") != null) {
				loader.setTermsId(request.getValue("termsid"));
			}

			if (request.getValue("memo") != null) {
				loader.setMemo(request.getValue("memo"));
			}

			// These values go through loader.config as "Key=value" strings. For example, fob
			// "Origin" becomes the call config("FOB=Origin"), and writeFields reads it back with
			// config("FOB").
			if (request.getValue("fob") != null) {
				loader.config("FOB=" +request.getValue("fob"));
			}

			if (request.getValue("istobeemailed") != null) {
				loader.config("IsToBeEmailed=" +request.getValue("istobeemailed"));
			}

			if (request.getValue("istaxincluded") != null) {
				loader.config("IsTaxIncluded=" +request.getValue("istaxincluded"));
			}

			if (request.getValue("salestaxcodename") != null) {
				loader.config("SalesTaxCodeName=" +request.getValue("salestaxcodename"));
			}

			if (request.getValue("salestaxcodeid") != null) {
				loader.config("SalesTaxCodeId=" +request.getValue("salestaxcodeid"));
			}

			if (request.getValue("exchangerate") != null) {
				loader.config("ExchangeRate=" +request.getValue("exchangerate"));
			}

			// "message" and "vendormessage" both set the vendor message. Because this check comes
			// later, "message" wins when both are supplied.
			if (request.getValue("message") != null) {
				loader.setVendorMessage(request.getValue("message"));
			}

			if (request.getValue("template") != null) {
				loader.config("TemplateName=" +request.getValue("template"));
			}

			if (request.getValue("templateid") != null) {
				loader.config("TemplateId=" +request.getValue("templateid"));
			}

			if (request.getValue("class") != null) {
				loader.config("ClassName=" +request.getValue("class"));
			}

			if (request.getValue("classid") != null) {
				loader.config("ClassId=" +request.getValue("classid"));
			}

			if (request.getValue("shiptoentityname") != null) {
				loader.setShipToEntityName(request.getValue("shiptoentityname"));
			}

			if (request.getValue("shiptoentityid") != null) {
				loader.setShipToEntityId(request.getValue("shiptoentityid"));
			}

			if(request.getValue("other1") != null){
				loader.setOther1(request.getValue("other1"));
			}

			if(request.getValue("other2") != null){
				loader.setOther2(request.getValue("other2"));
			}

			// The boolean flags are converted with BooleanParser.parseBoolean and are set only
			// when the text is non-empty.
			if(!StringUtils.isEmpty(request.getValue("istobeprinted"))){
				loader.setIsToBePrinted(BooleanParser.parseBoolean(request.getValue("istobeprinted")));
			}

			if(!StringUtils.isEmpty(request.getValue("includelinkedtxns"))){
				loader.setIncludeLinkedTxns(BooleanParser.parseBoolean(request.getValue("includelinkedtxns")));
			}

			if(!StringUtils.isEmpty(request.getValue("ismanuallyclosed"))){
				loader.setIsManuallyClosed(BooleanParser.parseBoolean(request.getValue("ismanuallyclosed")));
			}

			//apply the currency
			if(!StringUtils.isEmpty(request.getValue("currencyname"))){
				// Currency name and id each go in as separate config strings, and only when
				// non-empty.
				loader.config("CurrencyName=" +request.getValue("currencyname"));
			}
			if(!StringUtils.isEmpty(request.getValue("currencyid"))){
				loader.config("CurrencyId=" +request.getValue("currencyid"));
			}
		}
		catch (Exception ex) {
			throw ExceptionWrapper.wrap(ex);
		}
	}

	/**
	 * Applies the request's item rows to the loader. In mode 1, rows carry an item_behavior of
	 * ADD, UPDATE or DELETE and are matched to stored lines by line id. Group rows are collected
	 * as GroupLineItem aggregates and written back after the main loop. In mode 0 every row
	 * appends a new line. Afterwards, mode 1 can drop stored lines the request did not mention and
	 * refuses to leave a transaction with no lines.
	 */
	protected void applyLineItems(QbRequest request, ReportLoader loader) throws ProcessingException {
		String[] itemLineIds = null;
		Vector groupLineItems = new Vector();
		int maxIndex = 0;
		// The line count is captured before any change, so the final check can tell a transaction
		// that started with lines from one that never had any.
		int origLineItemCount = loader.getItemCount();
		// The stored line ids are snapshotted here, before rows are added or deleted, so the
		// absent-line pass below compares against the transaction as it was loaded.
		if (this.getMode() == 1) {
			itemLineIds = new String[loader.getItemCount()];//create array to deal with multiple Item Line Items
			for (int i = 0; i < loader.getItemCount(); i++) {
				itemLineIds[i] = loader.getItemLineId(i);
				// A stored line with a group id is wrapped in a GroupLineItem (transaction type 4)
				// built from its aggregate, so group rows in the request can be applied to it.
				if (!StringUtils.isEmpty(loader.getItemGroupId(i))) {
					//This is a new component of a GROUP..
					//The lineitems can be added to their group once the
					//iteration is complete.
					GroupLineItem gli = new GroupLineItem();

					gli.setTxnType(4);
					gli.setQbxmlVersion(loader.getQbxmlVersion());
					gli.setAggregate(loader.getItemAggregate(i));

					groupLineItems.add(gli);
				}
			}

			// In mode 1 the number of rows is the number of item_behavior values, so every row is
			// expected to carry a behavior.
			maxIndex = request.getCount("item_behavior");
		}
		else if (this.getMode() == 0) {
			// In mode 0 the row count is the largest integer attribute among the "item*" children.
			// For example, attributes 1, 3 and 2 give maxIndex 3, so rows 0 to 2 are read.
			Bridge ci = request.createRequest();

			//Add will go with maxIndex and that is calculated differently (from Add array)
			String[] ods = ci.listChildren("item*");
			maxIndex = 0;
			for (int i = 0; i < ods.length; i++) {
				if (ci.getAttributeInt(ods[i]) > maxIndex) {
					maxIndex = ci.getAttributeInt(ods[i]);
				}
			}
			// Create the itemList array.
			loader.initItems();
		}
		// lineItemsToKeep gathers each distinct line id seen, including null when a row has none.
		// pass gathers the comma-terminated ids used for the absent-line check.
		Vector lineItemsToKeep = new Vector();
		String pass = "";
		for (int i = 0; i < maxIndex; i++) {

			String qbLineName = request.getText("itemname", i);
			String qbLineId = request.getText("itemid", i);
			String strItemLineId = request.getText("itemlineid", i);
			String qbLineGroup = request.getText("itemgroup", i);
			String qbLineGroupId = request.getText("itemgroupid", i);
			String qbLineDescription = request.getText("itemdescription", i);
			String qbLineQuantity = request.getText("itemquantity", i);
			String itemUOM = request.getText("itemunitofmeasure", i);
			String qbLineClass = request.getText("itemclass", i);
			String qbLineClassId = request.getText("itemclassid", i);
			String qbLineOverrideAccount = request.getText("itemoverrideaccount", i);
			String qbLineOverrideAccountId = request.getText("itemoverrideaccountid", i);
			//Inventory Site Location Id and Inventory Site Location Name
			String qbLineInventorySiteLocationId = request.getText("iteminventorysitelocationid", i);
			String qbLineInventorySiteLocationName = request.getText("iteminventorysitelocationname", i);

			String qbLinePartNumber = request.getText("itempartnumber", i);
			String qbLineRate = request.getText("itemrate", i);

			// A trailing percent sign is stripped before truncation, so a rate of "15%" is stored
			// as "15".
			if (!StringUtils.isEmpty(qbLineRate)) {
				if (qbLineRate.endsWith("%")) {
					qbLineRate = qbLineRate.substring(0,qbLineRate.length() - 1);
				}
			}

			String qbLineAmount = request.getText("itemamount", i);
			String qbLineServiceDate = request.getText("itemservicedate", i);
			String qbLineOther1 = request.getText("itemother1", i);
			String qbLineOther2 = request.getText("itemother2", i);
			String qbLineIsManuallyClosed = request.getText("itemmanuallyclosed", i);
			String qbLineCustomer = request.getText("itemcustomer", i);
			String qbLineCustomerId = request.getText("itemcustomerid", i);
			String qbLineBehavior = request.getText("item_behavior", i);

			// Stores all line id's found in Data
			if (!lineItemsToKeep.contains(strItemLineId)) {
				lineItemsToKeep.add(strItemLineId);
			}

			// lineIndex is the loader line this row acts on. It starts as the row number, and in
			// mode 1 it is replaced by the matched or newly added line.
			int lineIndex = i;
			//
			// This section finds the proper item line to take action on
			//
			if (this.getMode() == 1) {
				// In mode 1 a missing behavior is rejected with code 393218 before any lookup is
				// made.
				if (StringUtils.isEmpty(qbLineBehavior)) {
					throw ErrorFactory.create(393218,
                                      ErrorCategory.SQL,
                                      "The {0} must be specified for Update items.",
                                      "item_behavior");
				}

				// When applyLineItem returns true, the row has been absorbed into a collected
				// group aggregate. Its fields are then not set here, and the aggregate is applied
				// after the loop.
				if ((!StringUtils.isEmpty(qbLineGroup) || !StringUtils.isEmpty(qbLineGroupId)) || !StringUtils.isEmpty(strItemLineId) ) {
					if (applyLineItem(groupLineItems, 4, request, i)) {
						continue; /* this is a group line... we'll add it to the Item later*/
					}
				}

				// UPDATE and DELETE need an existing line id. The id is added to pass, and a
				// linear search over the loader finds its index.
				if (!qbLineBehavior.toUpperCase().equals("ADD")) {
					if (StringUtils.isEmpty(strItemLineId)) {
						throw ErrorFactory.create(393218,
                                      ErrorCategory.SQL,
                                      "The {0} must be specified for update or delete line items.",
                                      "itemlineid");
					}
					// Example: for rows with ids "3-A" and "7-B", pass becomes "3-A,7-B,".
					pass = pass + strItemLineId + ",";
					lineIndex = 0;
					// If the search reaches getItemCount without a match, code 393220 is raised
					// naming the missing line id.
					while (true) {
						if (lineIndex == loader.getItemCount()) {
							throw ErrorFactory.create(393220,
                                          ErrorCategory.SQL,
                                          "The line item of lineid {0} can not be found.",
                                          strItemLineId);
						}

						if (!strItemLineId.equals(loader.getItemLineId(lineIndex))) {
							lineIndex++;
						}
						else {
							break;
						}
					}
				}
				else {
					// A new line gets the line id "-1"
					strItemLineId = "-1";

					// An ADD row takes the index equal to the current count, then grows the list.
					// With 3 stored lines, the new line is at index 3. Its line id is "-1" and it
					// is not added to pass.
					lineIndex = loader.getItemCount();
					// Create a new Item Line array for this Add line request Item
					loader.addItem();
				}

				// A deleted line gets no field values, and the loop moves to the next row.
				if (qbLineBehavior.toUpperCase().equals("DELETE")) {
					loader.deleteItem(lineIndex);

					continue;
				}
				else if(qbLineBehavior.toUpperCase().equals("UPDATE")) {
					// For UPDATE, only null inputs fall back to the stored values. This lets the
					// group check below recognise a stored group line. An empty string is not null
					// and is kept as given.
					if (qbLineGroup == null){
						qbLineGroup = loader.getItemGroup(lineIndex);
					}

					if (qbLineGroupId == null){
						qbLineGroupId = loader.getItemGroupId(lineIndex);
					}

					if (qbLineName == null) {
						qbLineName = loader.getItemName(lineIndex);
					}

					if (qbLineId == null) {
						qbLineId = loader.getItemId(lineIndex);
					}
				}

				// Set the line id for this line item
				loader.setItemLineId(lineIndex, strItemLineId);
			}
			else if (this.getMode() == 0) {
				// Mode 0 appends one line per row while lineIndex stays equal to i, so rows and
				// lines grow together.
				loader.addItem();
			}

			// A row counts as a group when it has a group name or group id, whether from the
			// request or, for UPDATE, from the stored line.
			boolean isGroup = false;

			if (!StringUtils.isEmpty(qbLineGroup) || !StringUtils.isEmpty(qbLineGroupId)) {
				isGroup = true;
			}

			// Quantity is cut to 5 decimal places, the same as rate, while amount is cut to 2.
			// Quantity and unit of measure are set for both group and plain lines.
			if (!StringUtils.isEmpty(qbLineQuantity)) {
				loader.setItemQuantity(lineIndex,  truncateDecimals(qbLineQuantity, 5));
			}

			if (hasValue(itemUOM)) {
				loader.setItemUnitOfMeasure(lineIndex, itemUOM);
			}

			// A group line receives only its group name and id. The per-item fields in the else
			// branch apply to plain lines only.
			if (isGroup) {
				if (!StringUtils.isEmpty(qbLineGroup)) {
					loader.setItemGroup(lineIndex, qbLineGroup);
				}

				if (!StringUtils.isEmpty(qbLineGroupId)) {

					loader.setItemGroupId(lineIndex, qbLineGroupId);
				}
			}
			else {
				if (!StringUtils.isEmpty(qbLineName)) {

					loader.setItemName(lineIndex, qbLineName);
				}

				if (!StringUtils.isEmpty(qbLineId)) {

					loader.setItemId(lineIndex, qbLineId);
				}

				if (hasValue(qbLineDescription)) {

					loader.setItemDescription(lineIndex, qbLineDescription);
				}

				if (hasValue(qbLineClass)) {

					loader.setItemClassName(lineIndex, qbLineClass);
				}

				if (hasValue(qbLineClassId)) {

					loader.setItemClassId(lineIndex, qbLineClassId);
				}

				if (hasValue(qbLineOverrideAccount)) {

					loader.setItemOverrideAccountName(lineIndex, qbLineOverrideAccount);
				}

				if (hasValue(qbLineOverrideAccountId)) {

					loader.setItemOverrideAccountId(lineIndex, qbLineOverrideAccountId);
				}

				if (hasValue(qbLineInventorySiteLocationName)) {

					// The inventory site has no typed setter and is written as an indexed config
					// key. For example, lineIndex 2 and name "Main" give
					// "LineItems[2].InventorySiteLocationName=Main".
					loader.config("LineItems[" + lineIndex +"].InventorySiteLocationName=" + qbLineInventorySiteLocationName);
				}

				if (hasValue(qbLineInventorySiteLocationId)) {

					loader.config("LineItems[" + lineIndex +"].InventorySiteLocationId=" + qbLineInventorySiteLocationId);
				}

				if (hasValue(qbLinePartNumber)) {

					loader.setItemPartNumber(lineIndex, qbLinePartNumber);
				}

				// The rate used here is the value whose trailing "%" was already removed above.
				if (!StringUtils.isEmpty(qbLineRate)) {

					loader.setItemRate(lineIndex, truncateDecimals(qbLineRate, 5));
				}

				if (!StringUtils.isEmpty(qbLineAmount)) {

					loader.setItemAmount(lineIndex, truncateDecimals(qbLineAmount, 2));
				}

				if (hasValue(qbLineServiceDate)) {

					loader.setItemServiceDate(lineIndex, toQbDate(qbLineServiceDate));
				}

				if(hasValue(qbLineOther1)){

					loader.setItemOther1(lineIndex, qbLineOther1);
				}

				if(hasValue(qbLineOther2)){

					loader.setItemOther2(lineIndex, qbLineOther2);
				}

				// Manually closed is parsed as a boolean and set only when the text is non-empty.
				if (!StringUtils.isEmpty(qbLineIsManuallyClosed)) {
					loader.setItemManuallyClosed(lineIndex, BooleanParser.parseBoolean(qbLineIsManuallyClosed));
				}
				if(hasValue(qbLineCustomer)){
					loader.setItemCustomerName(lineIndex, qbLineCustomer);
				}

				if(hasValue(qbLineCustomerId)){
					loader.setItemCustomerId(lineIndex, qbLineCustomerId);
				}
			}

			// When an UPDATE row gives no amount, the amount is recomputed from the stored rate
			// and quantity. For example, rate 2.5 and quantity 4 give 10.0, which is formatted
			// with formatNumber at 2 places. It is skipped when either parsed value is negative.
			if (this.getMode() == 1) {
				if(qbLineBehavior.toUpperCase().equals("UPDATE")){
					if (StringUtils.isEmpty(qbLineAmount)) {
						double dblAmount = 0.00;

						double dblRate = 0.0;
						double dblQty = 0.0;

						dblRate = parseAmount(loader.getItemRate(lineIndex));
						dblQty =  parseAmount(loader.getItemQuantity(lineIndex));

						if (dblRate >= 0.0 && dblQty >= 0.0) {
							dblAmount = dblRate * dblQty;
							loader.setItemAmount(lineIndex, formatNumber(dblAmount, 2));
						}
					}
				}
			}
			// In mode 0, item custom fields are injected into each line's request XML. Lines with
			// no custom-field aggregate keep their XML unchanged.
			if (this.getMode() == 0) {
				// Apply DataExt to LineItems
				String strItemTxnRq = buildDataExtAggregate(request, "ItemCustomFields", i);

				if (!StringUtils.isEmpty(strItemTxnRq)) {

					String strItemRqHeader = isGroup ? "<PurchaseOrderLineGroupAdd>" : "<PurchaseOrderLineAdd>";
					String strItemRqFooter = isGroup ? "</PurchaseOrderLineGroupAdd>" : "</PurchaseOrderLineAdd>";

					// The outer element is stripped by cutting from just after the first ">" to
					// the last "<". For example, "<X><A/></X>" leaves "<A/>". The content is then
					// rewrapped in a PurchaseOrderLineAdd or PurchaseOrderLineGroupAdd element,
					// with the DataExt XML appended before the closing tag.
					String mainRqXml = loader.getItemAggregate(i);

					// Remove the Header of the AddRequest
					mainRqXml = mainRqXml.substring(mainRqXml.indexOf(">") + 1,mainRqXml.lastIndexOf("<"));

					// append into the DataExtAdd requests tag to the RqXML
					strItemTxnRq = strItemRqHeader + mainRqXml + strItemTxnRq + strItemRqFooter;

					// Overwrite the RqXML string with the new RqXML now with the injected DataExtAdd
					loader.setItemAggregate(i, strItemTxnRq);
				}
			}
		}

		// After the loop, each collected group aggregate is written back. An existing line id
		// replaces the aggregate of the matching stored line, and nothing happens if no line
		// matches. A "-1" id appends a new line.
		if (this.getMode() == 1) {
			for (int i = 0; i < groupLineItems.size(); i++) {
				int lineCount = loader.getItemCount();
				GroupLineItem item = (GroupLineItem) groupLineItems.get(i);

				// Apply formatted Line Item
				String itemId = item.getLineId();

				// Group ids go into pass too, so group lines updated through their components are
				// not treated as absent.
				if (!itemId.equals("-1")) {
					// Stores all valid line id's for lines found in Data
					pass += itemId + ",";

					for (int k = 0; k < lineCount; k++) {
						if (itemId.equals(loader.getItemLineId(k))) {
							loader.setItemAggregate(k, item.getAggregate());
							break;
						}
					}
				}
				else {
					//Add a LineItem to the list of LineItems
					loader.addItem();
					// lineCount was read before addItem, so it is exactly the index of the
					// appended line.
					loader.setItemAggregate(lineCount, item.getAggregate());
				}
			}

			// Absent-line removal runs only when deleteabsentlines contains
			// "purchaseorderlineitems", ignoring case.
			if (this.getMode() == 1 && !StringUtils.isEmpty(request.getValue("deleteabsentlines")) && request.getValue("deleteabsentlines").toLowerCase().contains("purchaseorderlineitems")) {
				for (int i = 0; i < itemLineIds.length; i++) {
					// The leading comma plus the comma-terminated pass gives exact id matching.
					// With pass "3-A,7-B,", the id "7-B" finds ",7-B," and is kept, while "7" does
					// not match inside "17-B". An id that is not found is searched for in the
					// loader and its first match deleted.
					int k = 0;
					String lineIdCompare = itemLineIds[i];

					// check to see if original line items are in the pass string
					if (("," + pass).indexOf("," + lineIdCompare + ",") == -1) {
						// line item from original pulled document needs to be removed
						while (k < loader.getItemCount()) {
							if (lineIdCompare.equals(loader.getItemLineId(k))) {
								loader.deleteItem(k);
								break;
							}
							k++;
						}
					}
				}
			}
			// Code 393220 is raised only when lines existed at the start and none remain after all
			// rows and absent-line deletions.
			if (this.getMode() == 1 && loader.getItemCount() == 0 && origLineItemCount != 0) {
				throw ErrorFactory.create(393220, ErrorCategory.SQL, "You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
			}
		}
	}

	/**
	 * Sets the custom fields named in the request on the loader for the transaction id it already
	 * holds. In mode 1 it also adds item-level custom fields.
	 */
	protected void applyCustomFields(QbRequest request, ReportLoader loader) throws ProcessingException {
		// The number of customfield_name values fixes how many name and value pairs are read.
		int customCount = request.getCount("customfield_name");
		boolean updateTxn = false;

        // Return only the transaction id, edit sequence and custom field data
        loader.config("IncludeRetElements=TxnID,EditSequence,DataExtRet");

		// The id is read once, before any runGet, so both retrievals below use the same
		// transaction.
		String strTxnId = loader.getTxnId();

		// With no custom field names at all, no retrieval happens here.
		if (customCount > 0) {
			runGet(request, loader, strTxnId);
		}

		for (int i = 0; i < customCount; i++) {
			String section = request.getText("customfield_name", i);

			if (!StringUtils.isEmpty(section)) {
				String duration = request.getText("customfield_value", i);

				// A missing value becomes an empty string, so a named field is still set rather
				// than skipped. Rows with an empty name are ignored and do not count towards
				// updateTxn.
				if (duration == null) {
					duration = "";
				}

				loader.setCustomField(section, duration);
				updateTxn = true;
			}
		}

		if (updateTxn) {
			// Retrieve transaction and modifies the data with the new settings
			runGet(request, loader, strTxnId);
		}

		// In mode 1, item custom fields are added after the header custom fields.
		if (this.getMode() == 1) {
			addPurchaseOrderItemCustomFields(request, loader);
		}
	}

	/**
	 * Passing an empty column list means no filter, so writeFields writes every field block.
	 */
	protected void writeResponse(QbRequest request, ReportLoader loader) throws ProcessingException {
		writeFiltered(request, loader, new Vector<String>());
	}

	/**
	 * An empty continuation marker is passed, so the response's rows@next is empty.
	 */
	protected void writeFiltered(QbRequest request, ReportLoader loader, Vector<String> v) throws ProcessingException {
		writeTransactions(request, loader, "", v);
	}

	/**
	 * Logs the transaction XML, then picks the output shape from outputitem. "lineitem" and
	 * "linkedtxn" produce one send per row, each carrying the header fields. Any other value, or
	 * none, produces a single send with header fields and all rows numbered from 0.
	 */
	protected void writeTransactions(QbRequest request, ReportLoader loader, String next, Vector<String> v) throws ProcessingException {
		try {
			logResponseXml(request, null, loader.getTxnXml());
		
			String outputItem = request.getValue("outputitem");

			// OutputItem is "lineitem" or "linkedtxn" then don't retrieve header data, just line rows
			if (!StringUtils.isEmpty(outputItem) && (outputItem.equals("lineitem"))) {
				// With onlyColumns true, writeLineItems sends each row itself, so no send happens
				// here.
				writeLineItems(request, loader, true, next, v);
			}
			else if (!StringUtils.isEmpty(outputItem) && (outputItem.equals("linkedtxn"))) {
				writeLinkedTxns(request, loader, true, next, v);
			}
			else {
				// The line-item and linked-transaction rows use different entry names, so both
				// sets are written into the same response before one send.
				writeFields(request, loader, v);
				writeLineItems(request, loader, false, next, v);
				writeLinkedTxns(request, loader, false, next, v);
				request.setValue("rows@next", next);
				request.send();
			}
		}
		catch (Exception ex) {
			throw ExceptionWrapper.wrap(ex);
		}
	}

	/**
	 * Copies header values from the loader into request outputs. v lists element names such as
	 * "TxnID" or "TermsRef". When v is empty every block is written, and otherwise only blocks
	 * whose name is listed.
	 */
	private void writeFields(QbRequest request, ReportLoader loader, Vector<String> v) throws ProcessingException {
		int targetColumnCount = v.size();

		if (targetColumnCount == 0 || v.contains("TxnID")) {
			request.setValue("id", loader.getTxnId());
		}

		if (targetColumnCount == 0 || v.contains("RefNumber")) {
			request.setValue("referencenumber", loader.getRefNumber());
		}

		if (targetColumnCount == 0 || v.contains("VendorRef")) {
			request.setValue("vendorid", loader.getVendorId());
			request.setValue("vendorname", loader.getVendorName());
		}

		if (targetColumnCount == 0 || v.contains("VendorMsg")) {
			request.setValue("vendormessage", loader.getVendorMessage());
		}

		// Dates and timestamps are written only when the loader holds a non-empty value.
		if ((targetColumnCount == 0 || v.contains("TxnDate")) && !StringUtils.isEmpty(loader.getTxnDate())) {
			request.setValue("date", loader.getTxnDate());
		}

		if ((targetColumnCount == 0 || v.contains("DueDate")) && !StringUtils.isEmpty(loader.getDueDate())) {
			request.setValue("duedate", loader.getDueDate());
		}

		if ((targetColumnCount == 0 || v.contains("ExpectedDate")) && !StringUtils.isEmpty(loader.getExpectedDate())) {
			request.setValue("expecteddate", loader.getExpectedDate());
		}

		if (targetColumnCount == 0 || v.contains("ShipMethodRef")) {
			request.setValue("shipmethodid", loader.getShipMethodId());
			request.setValue("shipmethod", loader.getShipMethodName());
		}

		if (targetColumnCount == 0 || v.contains("ShipToEntityRef")) {
			request.setValue("shiptoentityid", loader.getShipToEntityId());
			request.setValue("shiptoentityname", loader.getShipToEntityName());
		}

		if (targetColumnCount == 0 || v.contains("TermsRef")) {
			request.setValue("termsid", loader.getTermsId());
			request.setValue("terms", loader.getTermsName());
		}

		if (targetColumnCount == 0 || v.contains("Memo")) {
			request.setValue("memo", loader.getMemo());
		}

		if (targetColumnCount == 0 || v.contains("ShipMethodRef")) {
			request.setValue("shipmethodid", loader.getShipMethodId());
			request.setValue("shipmethod", loader.getShipMethodName());
		}

		// The message output is written whatever the filter, with the same value as vendormessage.
		request.setValue("message", loader.getVendorMessage());

		if (targetColumnCount == 0 || v.contains("ClassRef")) {
			request.setValue("classid", loader.config("ClassId"));
			request.setValue("class", loader.config("ClassName"));
		}

		if (targetColumnCount == 0 || v.contains("PurchaseOrderLineRet")) {
			request.setValue("itemcount", "" + loader.getItemCount());
		}

		if (targetColumnCount == 0 || v.contains("TotalAmount") && !StringUtils.isEmpty(loader.getTotalAmount())) {
			request.setValue("totalamount", loader.getTotalAmount());
		}

		if (targetColumnCount == 0 || v.contains("TemplateRef")) {
			request.setValue("templateid", loader.config("TemplateId"));
			request.setValue("template", loader.config("TemplateName"));
		}

		if (targetColumnCount == 0 || v.contains("IsToBePrinted")) {
			request.setValue("istobeprinted", "" + loader.getIsToBePrinted());
		}

		// includelinkedtxns and ismanuallyclosed are written whatever the filter, as text of the
		// loader's flags.
		request.setValue("includelinkedtxns", "" + loader.getIncludeLinkedTxns());

		if (targetColumnCount == 0 || v.contains("IsFullyReceived")) {
			request.setValue("isfullyreceived", "" + loader.getIsFullyReceived());
		}

		if (targetColumnCount == 0 || v.contains("FOB")) {
			request.setValue("fob", loader.config("FOB"));
		}

		if (targetColumnCount == 0 || v.contains("IsToBeEmailed")) {
			request.setValue("istobeemailed", loader.config("IsToBeEmailed"));
		}

		if (targetColumnCount == 0 || v.contains("IsTaxIncluded")) {
			request.setValue("istaxincluded", loader.config("IsTaxIncluded"));
		}

		if (targetColumnCount == 0 || v.contains("SalesTaxCodeRef")) {
			request.setValue("salestaxcodeid", loader.config("SalesTaxCodeId"));
			request.setValue("salestaxcodename", loader.config("SalesTaxCodeName"));
		}

		//CurrencyRef
		if (targetColumnCount == 0 || v.contains("CurrencyRef")) {
			request.setValue("currencyid", loader.config("CurrencyId"));
			request.setValue("currencyname", loader.config("CurrencyName"));
		}

		if (targetColumnCount == 0 || v.contains("ExchangeRate") && !StringUtils.isEmpty(loader.config("ExchangeRate"))){
			request.setValue("exchangerate", loader.config("ExchangeRate"));
		}

		if (targetColumnCount == 0 || v.contains("Other1")) {
			request.setValue("other1", loader.getOther1());
		}

		if (targetColumnCount == 0 || v.contains("Other2")) {
			request.setValue("other2", loader.getOther2());
		}

		request.setValue("ismanuallyclosed", BooleanParser.toText(loader.getIsManuallyClosed()));

		if (targetColumnCount == 0 || v.contains("Memo")) {
			request.setValue("istobeemailed", loader.config("IsToBeEmailed"));
		}

		// Vendor and shipping addresses
		readAddressFields(request, "vendor", loader.getVendorAddress());
		// Vendor and shipping address columns are written whatever the filter, by splitting each
		// address string into prefixed fields.
		readAddressFields(request, "shipping", loader.getShipAddress());

		if (targetColumnCount == 0 || v.contains("Memo")) {
			request.setValue("editsequence", loader.config("EditSequence"));
		}

		if (targetColumnCount == 0 || v.contains("Memo")) {
			request.setValue("txnnumber", loader.config("TransactionNumber"));
		}

		if ((targetColumnCount == 0 || v.contains("TxnDate")) && !StringUtils.isEmpty(loader.config("TimeCreated"))) {
			request.setValue("timecreated", loader.config("TimeCreated"));
		}

		if ((targetColumnCount == 0 || v.contains("TxnDate")) && !StringUtils.isEmpty(loader.config("TimeModified"))) {
			request.setValue("timemodified", loader.config("TimeModified"));
		}
		
		int lineCount = loader.getItemCount();

		if (targetColumnCount == 0 || v.contains("Memo")) {
			request.setValue("itemcount", "" + lineCount);
		}

		int linkedTxnCount = loader.getLinkedTxnCount();

		if (targetColumnCount == 0 || v.contains("Memo")) {
			request.setValue("transactioncount", "" + linkedTxnCount);
		}
		
		// Raw line XML is returned only on request. IncludeLineItems defaults to false, and the
		// value is the concatenation of every line's aggregate in order.
		if ((targetColumnCount == 0 || v.contains("PurchaseOrderLineRet")) && StringUtils.toBoolean(request.getValue("IncludeLineItems"),false) && loader.getItemCount() > 0) {
			String strItem = "";
			
			for( int i = 0; i < loader.getItemCount(); i++ ) {
				strItem +=  loader.getItemAggregate( i );
			}	
			
			request.setValue("ItemAggregate", strItem);					
		}				

		// Header custom field outputs are read from the full transaction XML.
		storeCustomFieldOutputs(request, loader.getTxnXml());
	}

	/**
	 * Adds one row per linked transaction. The date and amount are added only when non-empty, and
	 * the other entries are always added.
	 */
	private void writeLinkedTxns(QbRequest request, ReportLoader loader, boolean onlyColumns, String next, Vector<String> v) throws ProcessingException {
		// Rows are numbered 0, 1, 2 for a single response. With onlyColumns, each one reuses row 0
		// and is sent with the header fields before the next overwrites it.
		int currentRow = -1; // Index to the current Row

		for (int i = 0; i < loader.getLinkedTxnCount(); i++) {
			// Linked Transaction Items
			if (onlyColumns) {
				currentRow = 0;
			} 
			else { 
				currentRow++;
			}

			request.addEntry("transactionid", loader.getLinkedTxnId(i), currentRow);

			if (!StringUtils.isEmpty(loader.getLinkedTxnDate(i))) {
				request.addEntry("transactiondate", loader.getLinkedTxnDate(i), currentRow);
			}

			request.addEntry("transactionlinktype", loader.getLinkedTxnLinkType(i), currentRow);
			request.addEntry("transactionreferencenumber", loader.getLinkedTxnRefNumber(i), currentRow);
			request.addEntry("transactiontype", loader.getLinkedTxnType(i), currentRow);

			if (!StringUtils.isEmpty(loader.getLinkedTxnAmount(i))) {
				request.addEntry("transactionamount", loader.getLinkedTxnAmount(i), currentRow);
			}

			if (onlyColumns) {
				// If Limiting output to the columns only then write to buffer
				writeFields(request, loader, v);
				request.setValue("rows@next", next);
				request.send();
			}
		}
	}

	/**
	 * Adds one row per loader line. A group line adds its own row and then one row per component
	 * decoded from its aggregate. itemlinenumber counts every emitted row from 1.
	 */
	private void writeLineItems(QbRequest request, ReportLoader loader, boolean onlyColumns, String next, Vector<String> v) throws ProcessingException {
		int lineCount = loader.getItemCount();
		int currentRow = -1; // Index to the current Row
		// Example: a plain line followed by a group with two components gives rows 0 to 3 with
		// line numbers 1 to 4.
		int lineNo = 1;
		
		for (int i = 0; i < lineCount; i++) {
			// Line Items
			if (onlyColumns) {
				currentRow = 0;
			}
			else {
				currentRow++;
			}

			request.addEntry("itemid", loader.getItemId(i), currentRow);
			request.addEntry("itemlineid", loader.getItemLineId(i), currentRow);
			request.addEntry("itemlinenumber", ""+lineNo++, currentRow);			
			request.addEntry("itemname", loader.getItemName(i), currentRow);
			request.addEntry("itemgroup", loader.getItemGroup(i), currentRow);
			request.addEntry("itemgroupid", loader.getItemGroupId(i), currentRow);

			if (!StringUtils.isEmpty(loader.getItemQuantity(i))) {
				request.addEntry("itemquantity", loader.getItemQuantity(i), currentRow);
			}

			// A trailing "%" is stripped from the output rate, as on input, so "15%" is written as
			// "15".
			String itemRate = loader.getItemRate(i);

			if ((!StringUtils.isEmpty(itemRate)) && (itemRate.endsWith("%"))) {
				itemRate = itemRate.substring(0, itemRate.length() - 1);
			}

			request.addEntry("itemrate", itemRate, currentRow);
			request.addEntry("itemunitofmeasure", loader.getItemUnitOfMeasure(i), currentRow);
			request.addEntry("itemclass", loader.getItemClassName(i), currentRow);
			request.addEntry("itemclassid", loader.getItemClassId(i), currentRow);
			// The inventory site values are read back from the same indexed config keys that
			// applyLineItems writes.
			request.addEntry("iteminventorysitelocationid", loader.config("LineItems[" + i +"].InventorySiteLocationId"), currentRow);
			request.addEntry("iteminventorysitelocationname", loader.config("LineItems[" +i +"].InventorySiteLocationName"), currentRow);
			request.addEntry("itempartnumber", loader.getItemPartNumber(i), currentRow);

			if (!StringUtils.isEmpty(loader.getItemReceivedQuantity(i))) {
				request.addEntry("itemreceivedquantity", loader.getItemReceivedQuantity(i), currentRow);
			}

			request.addEntry("itemdescription", loader.getItemDescription(i), currentRow);
			request.addEntry("itemservicedate", loader.getItemServiceDate(i), currentRow);
			request.addEntry("itemcustomer", loader.getItemCustomerName(i), currentRow);
			request.addEntry("itemcustomerid", loader.getItemCustomerId(i), currentRow);
			request.addEntry("itemother1", loader.getItemOther1(i), currentRow);
			request.addEntry("itemother2", loader.getItemOther2(i), currentRow);
			request.addEntry("itemismanuallyclosed", BooleanParser.toText(loader.getItemManuallyClosed(i)), currentRow);
			// itemcustomfields holds the DataExt content extracted from the line's own aggregate
			// XML.
			request.addEntry("itemcustomfields", extractDataExt(request, loader.getItemAggregate(i)), currentRow);

			//Line Item Group
			if (!StringUtils.isEmpty(loader.getItemGroup(i))) {
				// The group's aggregate is decoded into a GroupLineItem (transaction type 4) so
				// its components can be listed. The group row's amount comes from the TotalAmount
				// config key, not from getItemAmount.
				GroupLineItem item = new GroupLineItem();

				item.setTxnType(4);
				item.setQbxmlVersion(loader.getQbxmlVersion());
				item.setAggregate(loader.getItemAggregate(i));

				if (!StringUtils.isEmpty(loader.config("LineItems[" + i +"].TotalAmount"))) {
					request.addEntry("itemamount", loader.config("LineItems[" + i +"].TotalAmount"), currentRow);
				}

				// In column mode, the group row is sent before its component rows, so the group
				// and its components each form a separate response.
				if (onlyColumns) {
					// If Limiting output to the columns only then write to buffer
					writeFields(request, loader, v);
					request.setValue("rows@next", next);
					request.send();
				}

				// Component rows take the group's name and id, and read received quantity,
				// invoiced amount and part number from the decoded item's config keys.
				for (int j = 0; j < item.getItemCount(); j++){
					if (onlyColumns) {
						// Process each component in the group plus the group as a line items
						currentRow = 0;
					}
					else {
						currentRow++;
					}

					request.addEntry("itemid", item.getItemId(j), currentRow);
					request.addEntry("itemlineid", item.getItemLineId(j), currentRow);
					request.addEntry("itemlinenumber", ""+lineNo++, currentRow);	
					request.addEntry("itemname", item.getItemName(j), currentRow);
					request.addEntry("itemgroup", item.getGroupName(), currentRow);
					request.addEntry("itemgroupid", item.getGroupId(), currentRow);

					if (!StringUtils.isEmpty(item.getItemQuantity(j))) {
						request.addEntry("itemquantity",  item.getItemQuantity(j), currentRow);
					}

					String strItemRate = item.getItemRate(j);

					if ((!StringUtils.isEmpty(strItemRate)) && (strItemRate.endsWith("%"))) {
						strItemRate = strItemRate.substring(0, strItemRate.length() - 1);
					}

					request.addEntry("itemrate", strItemRate, currentRow);
					request.addEntry("itemunitofmeasure", item.getItemUnitOfMeasure(j), currentRow);
					request.addEntry("itemdescription", item.getItemDescription(j), currentRow);
					request.addEntry("itemclass", item.getItemClassName(j), currentRow);
					request.addEntry("itemclassid", item.getItemClassId(j), currentRow);
					request.addEntry("iteminventorysitelocationid", item.config("LineItems[" + j +"].InventorySiteLocationId"), currentRow);
					request.addEntry("iteminventorysitelocationname", item.config("LineItems[" +j +"].InventorySiteLocationName"), currentRow);
					request.addEntry("itemother1", item.getItemOther1(j), currentRow);
					request.addEntry("itemother2", item.getItemOther2(j), currentRow);
					request.addEntry("iteminvoicedamount", item.config("LineItems[" + j +"].InvoicedAmount"), currentRow);
					request.addEntry("itemreceivedquantity", item.config("LineItems[" + j +"].ReceivedQuantity"), currentRow);
					request.addEntry("itempartnumber", item.config("LineItems[" + j +"].PartNumber"), currentRow);
					request.addEntry("itemismanuallyclosed", BooleanParser.toText(item.getItemManuallyClosed(j)), currentRow);
					request.addEntry("itemcustomfields", extractDataExt(request, item.getItemAggregate(j)), currentRow);

					if (!StringUtils.isEmpty(item.getItemAmount(j))) {
						request.addEntry("itemamount", item.getItemAmount(j), currentRow);
					}

					if (onlyColumns) {
						// If Limiting output to the columns only then write to buffer
						writeFields(request, loader, v);
						request.setValue("rows@next", next);
						request.send();
					}
				}

				// Skips the plain-line amount and send below, which the group and its components
				// have already handled.
				continue;
			}

			// For a plain line, the amount is added only when the loader holds a non-empty value.
			if (!StringUtils.isEmpty(loader.getItemAmount(i))) {
				request.addEntry("itemamount", loader.getItemAmount(i), currentRow);
			}

			// In column mode, each plain line is sent on its own, together with the header fields
			// from writeFields.
			if (onlyColumns) {
				// If Limiting output to the columns only then write to buffer
				writeFields(request, loader, v);
				request.setValue("rows@next", next);
				request.send();
			}
		}
	}

	/**
	 * The four run methods follow the same pattern. Each puts the loader into the matching
	 * prepared state and then executes it through RequestExecutor with a null third argument, so
	 * any loader settings must be applied before the call.
	 */
	protected void runAdd(QbRequest request, ReportLoader loader) throws ProcessingException {
		loader.prepareAdd();
		RequestExecutor.execute(loader, request, null);
	}

	// Loads the transaction with the given id
	protected void runGet(QbRequest request, ReportLoader loader, String txnId) throws ProcessingException {
		loader.prepareGet(txnId);
		RequestExecutor.execute(loader, request, null);
	}

	/**
	 * Applies the settings made by the apply methods to the stored transaction in one execution.
	 */
	protected void runUpdate(QbRequest request, ReportLoader loader) throws ProcessingException {
		loader.prepareUpdate();
		RequestExecutor.execute(loader, request, null);
	}
	/**
	 * Uses the loader's current state to delete the transaction, as prepared by prepareDelete.
	 */
	protected void runDelete(QbRequest request, ReportLoader loader) throws ProcessingException
	{
	        loader.prepareDelete();
	        RequestExecutor.execute(loader, request, null);
	}
	
	
}

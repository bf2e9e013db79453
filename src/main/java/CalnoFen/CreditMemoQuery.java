/*
 * Translates between flat named parameters and credit memo requests built on XmlRequestBase, in
 * both directions. On the way in, addRequestById copies header values onto the request, first
 * looking up the customer so that its stored addresses can be overlaid by any billing or shipping
 * parameters. populateLineItems then either rebuilds the lines from scratch (mode 0) or edits
 * existing lines by line id under per-line ADD, UPDATE or DELETE behaviors (mode 1), holding item
 * groups aside and writing them back at the end. On the way out, outputRow chooses between one
 * combined row and one row per line item or per linked transaction, committing each row with
 * params.send after setting rows@next. The addRequest* methods each prepare one kind of query on
 * the request and hand it to RequestExecutor.
 */
package CalnoFen;

import java.util.Vector;

/**
 * Supplies credit-memo-specific overrides of the BaseQueryProcessor hooks; all state lives in the
 * QbRequest parameters and the XmlRequestBase passed to each call, so the class keeps no instance
 * fields.
 */
public class CreditMemoQuery extends BaseQueryProcessor
{
	/**
	 * Documents the output columns shared by credit memo results; names ending in # are repeated
	 * once per line item. The billing and shipping address columns are generated by
	 * outputAddressXmlWithPrefix, and this field must stay above outputFields because static
	 * fields initialize in textual order and outputFields concatenates it.
	 */
	public static String baseOutputFields = "<output name=referencenumber            desc='Transaction reference number.'/>"
			+ "<output name=id                       desc='The transaction ID.'/>"
			+ "<output name=customername             desc='Customer name this transaction is recorded under.'/>" + "<output name=date                     desc='The transaction date.'/>"
			+ "<output name=shipmethod               desc='The shipping method.'/>" + "<output name=shipdate                 desc='The shipping date.'/>"
			+ "<output name=memo                     desc='A memo regarding this transaction.'/>" + "<output name=amount                   desc='Total amount for this transaction.'/>"
			+ "<output name=fob                      desc='Freight on board.'/>"
			+ "<output name=template                 desc='The name of an existing template to apply to the transaction.'/>"
			+ "<output name=templateid               desc='The ID of an existing template to apply to the transaction.'/>"
			+ "<output name=customersalestax         desc='Reference to sales tax information for the customer.'/>"
			+ "<output name=customersalestaxid       desc='Reference to sales tax information for the customer.'/>"
			+ "<output name=class                    desc='A reference to the class of transaction.'/>"
			+ "<output name=classid                  desc='A reference to the class of transaction.'/>" + "<output name=exchangerate             desc='Indicates the exchange rate for the transaction.'/>"
			+ "<output name=message                  desc='A message to the customer.'/>" + "<output name=salesrep                 desc='Reference to (initials of) sales rep.'/>"
			+ outputAddressXmlWithPrefix( "billing", "CreditMemo", "billing " ) + outputAddressXmlWithPrefix( "shipping", "CreditMemo", "shipping " )
			+ "<output name=subtotal                 desc='The gross subtotal. This does not include tax/amount already paid.'/>"
			+ "<output name=tax                      desc='Total sales tax applied to this transaction.'/>" + "<output name=taxitem                 desc='The agency or group sales tax is paid to.'/>"
			+ "<output name=taxitemid               desc='The agency or group sales tax is paid to.'/>" + "<output name=taxpercent               desc='Percentage charged for sales tax.'/>"
			+ "<output name=itemcount                desc='The count of line items.'/>" + "<output name=itemid#                  desc='The item ID.'/>"
			+ "<output name=itemlineid#              desc='Identification number of the transaction line, used for Updates.'/>"
			+ "<output name=itemname#                desc='The name of the item.'/>"
			+ "<output name=itemgroup#               desc='The item group name. Reference to a group of line items this item is a part of.'/>"
			+ "<output name=itemdescription#         desc='A description of the item.'/>"
			+ "<output name=itemunitofmeasure#       desc='Unit of measure describing the Quantity.'/>"
			+ "<output name=itemratepercent#         desc='A markup or discount percentage.'/>" + "<output name=itemclass#               desc='Reference to the class of the item.'/>"
			+ "<output name=itemservicedate#         desc='For Items that represent a service, ServiceDate refers to the date of service.'/>"
			+ "<output name=itemoverrideaccount#     desc='An account which will override the default account for the line item.'/>"
			+ "<output name=itemquantity#            desc='The quantity of the Item or ItemGroup specified in this line.'/>" + "<output name=itemrate#                desc='The unit rate charged for this item. Enter in the form of dollars and cents (i.e. 1.00).'/>" + "<output name=itemtaxcode#             desc='Sales tax information for this item (taxable or non-taxable).'/>"
			+ "<output name=itempricelevel#          desc='Item price level name. This must exist in QuickBooks (Price Level list).'/>"
			+ "<output name=itemother1#              desc='Standard QuickBooks Custom Field available for transaction line items.'/>"
			+ "<output name=itemother2#              desc='Standard QuickBooks Custom Field available for transaction line items.'/>"
			+ "<output name=itemamount#              desc='Total amount for this item.'/>"
			+ "<output name=iteminventorysiteid#     desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>"
			+ "<output name=iteminventorysitename#   desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>"
			+ "<output name=iteminventorysitelocationid#     desc='The inventory site location id of this item. This needs QBXML version at least 10.0.'/>"
			+ "<output name=iteminventorysitelocationname#   desc='The inventory site location name of this item. This needs QBXML version at least 10.0.'/>"
			+ "<output name=itemserialnumber#        desc='The serial number of this item. This needs QBXML version at least 11.0.'/>"
			+ "<output name=itemlotnumber#           desc='The lot number of this item. This needs QBXML version at least 11.0.'/>"
			+ itemCustomFieldOutputDoc;

	/**
	 * Extends the shared column list with linked-transaction columns, header-only flags,
	 * timestamps, the edit sequence and transaction custom fields.
	 */
	public static String outputFields = baseOutputFields + linkedTxnOutputDoc
			+ "<output name=ispending                desc='Transaction status (whether this transaction has been completed or it is still pending).'/>"
			+ "<output name=ponumber                 desc='The purchase order number.'/>" + "<output name=terms                    desc='The payment terms.'/>"
			+ "<output name=termsid                  desc='The payment terms.'/>"
			+ "<output name=accountsreceivable       desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>"
			+ "<output name=accountsreceivableid     desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>"
			+ "<output name=includelinkedtxns        desc='Indicates whether to include linked transactions in the response.'/>"
			+ "<output name=istobeprinted            desc='Indicates whether or not the transaction is to be printed.'/>"
			+ "<output name=istobeemailed            desc='Indicates whether or not the transaction is to be emailed.'/>" + "<output name=istaxincluded            desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" + "<output name=creditremaining          desc='Remaining credit.'/>"
			+ "<output name=duedate                  desc='Date when credit is due.'/>" + "<output name='txnnumber'              desc='The transaction number.' />" + "<output name=timecreated              desc='The time the creditmemo was created.'/>" + "<output name=timemodified             desc='The time the creditmemo was modified.'/>" + "<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>" + customFieldOutputDoc;

	/*
	 * This method adds the credit memo header nodes to the qbXML.
	 * Note: all nodes under <CreditMemoAdd> must be in the correct sequence.
	 */
	protected void addRequestById( final QbRequest params, final XmlRequestBase reqBase ) throws ProcessingException
	{
		// Starts as an empty string rather than null so the isEmpty checks and defaultIfEmpty
		// below treat an absent name and an empty name alike.
		String eventName = "";

		// Same convention as eventName, for the customer id.
		String eventId = "";

		// The name is set on the request before any lookup, so it stays set even if the lookup
		// block below changes nothing else.
		if ( !StringUtils.isEmpty( params.getValue( "customername" ) ) )
		{
			eventName = params.getValue( "customername" );
			reqBase.setCustomerName( eventName );
		}

		// When both a name and an id are given, both are set on the request; the lookup below
		// still runs once.
		if ( !StringUtils.isEmpty( params.getValue( "customerid" ) ) )
		{
			eventId = params.getValue( "customerid" );
			reqBase.setCustomerId( eventId );
		}

		// The customer lookup only runs when a name or an id was supplied; otherwise the request
		// keeps whatever addresses it already holds.
		if ( !StringUtils.isEmpty( eventName ) || !StringUtils.isEmpty( eventId ) )
		{
			// To find the customer's ID by the customer's list id or full name
			CustomerRequest customer = new CustomerRequest( params );
			// The lookup request mirrors this request's schema version, warning handling and
			// length checks so that it accepts the same input as the main request.
			customer.setQbxmlVersion( params.getValue( "qbxmlversion" ) );
			customer.config( "IgnoreQBOEWarnings=True" );
			customer.config( "EnforceMaxLength=False" );
			// An explicit connection string is passed on so the lookup uses the same connection;
			// without it the lookup is left to its own default.
			String connection = params.getValue( "conn" );
			if ( !StringUtils.isEmpty( connection ) )
			{
				customer.setConnection( connection );
			}

			// for batch operations, add query request to customer
			if ( StringUtils.equalsIgnoreCase( params.getValue( "isBatchRequest" ), "true" ) )
				applyLookupResult( customer, params, StringUtils.defaultIfEmpty( eventId, eventName ) );

			// For the lookup itself the name takes precedence over the id, whereas the batch call
			// above prefers the id through defaultIfEmpty (id "1", name "X" gives "1").
			if ( !StringUtils.isEmpty( eventName ) )
				applyCustomerSecondaryValue( params, customer, eventName );
			else
				applyCustomerPrimaryValue( params, customer, eventId );

			// copy the customer's addresses
			reqBase.setBillingAddress( customer.getBillingAddress() );
			// Both addresses are taken from the looked-up customer so that the request starts from
			// the customer's stored addresses.
			reqBase.setShippingAddress( customer.getShippingAddress() );
		}
		// buildAddress receives the address already on the request, which is the customer's when
		// the lookup ran, so these calls must follow the copy above for explicit billing and
		// shipping parameters to take effect.
		reqBase.setBillingAddress( buildAddress( params, "billing", reqBase.getBillingAddress() ) );
		reqBase.setShippingAddress( buildAddress( params, "shipping", reqBase.getShippingAddress() ) );

		// String fields are tested with != null, so an empty string still reaches the request;
		// boolean fields below use isEmpty instead, so an empty value is skipped rather than
		// parsed.
		if ( params.getValue( "accountsreceivable" ) != null )
			reqBase.setArAccountName( params.getValue( "accountsreceivable" ) );
		if ( params.getValue( "accountsreceivableid" ) != null )
			reqBase.setArAccountId( params.getValue( "accountsreceivableid" ) );

		// Printing and linked-transaction flags go through typed setters, while the emailed flag
		// is written as a config string built by StringUtils.toBoolean with false as its fallback
		// argument.
		if ( !StringUtils.isEmpty( params.getValue( "istobeprinted" ) ) )
			reqBase.setToBePrinted( BooleanParser.parseBoolean( params.getValue( "istobeprinted" ) ) );
		if ( !StringUtils.isEmpty( params.getValue( "istobeemailed" ) ) )
			reqBase.config( "IsToBeEmailed=" + StringUtils.toBoolean( params.getValue( "istobeemailed" ), false ) );
		if ( !StringUtils.isEmpty( params.getValue( "includelinkedtxns" ) ) )
			reqBase.setIncludeLinkedTxns( BooleanParser.parseBoolean( params.getValue( "includelinkedtxns" ) ) );
		// Tax-included follows the same config-string form as the emailed flag but is only tested
		// for null.
		if ( params.getValue( "istaxincluded" ) != null )
			reqBase.config( "IsTaxIncluded=" + StringUtils.toBoolean( params.getValue( "istaxincluded" ), false ) );
		if ( params.getValue( "taxitem" ) != null )
			reqBase.setTaxItemName( params.getValue( "taxitem" ) );
		if ( params.getValue( "taxitemid" ) != null )
			reqBase.setTaxItemId( params.getValue( "taxitemid" ) );
		if ( params.getValue( "referencenumber" ) != null )
			reqBase.setRefNumber( params.getValue( "referencenumber" ) );
		if ( !StringUtils.isEmpty( params.getValue( "ispending" ) ) )
			reqBase.setPending( BooleanParser.parseBoolean( params.getValue( "ispending" ) ) );

		// Each date is converted with toQbDate before being set; a null parameter leaves the
		// request's existing date untouched.
		if ( params.getValue( "date" ) != null )
			reqBase.setTxnDate( toQbDate( params.getValue( "date" ) ) );
		if ( params.getValue( "shipdate" ) != null )
			reqBase.setShipDate( toQbDate( params.getValue( "shipdate" ) ) );
		if ( params.getValue( "duedate" ) != null )
			reqBase.setDueDate( toQbDate( params.getValue( "duedate" ) ) );

		// Several references come in name and id pairs; each half is set on its own, so a caller
		// may send either or both.
		if ( params.getValue( "shipmethod" ) != null )
			reqBase.setShipMethodName( params.getValue( "shipmethod" ) );
		if ( params.getValue( "shipmethodid" ) != null )
			reqBase.setShipMethodId( params.getValue( "shipmethodid" ) );

		if ( params.getValue( "terms" ) != null )
			reqBase.setTermsName( params.getValue( "terms" ) );
		if ( params.getValue( "termsid" ) != null )
			reqBase.setTermsId( params.getValue( "termsid" ) );

		if ( params.getValue( "memo" ) != null )
			reqBase.setMemo( params.getValue( "memo" ) );
		// Fields without a typed setter are written as "Key=value" config strings, for example
		// "ClassName=" followed by the class text; fillHeaderFields later reads the same keys back
		// through config.
		if ( params.getValue( "template" ) != null )
			reqBase.config( "TemplateName=" + params.getValue( "template" ) );
		if ( params.getValue( "templateid" ) != null )
			reqBase.config( "TemplateId=" + params.getValue( "templateid" ) );
		if ( params.getValue( "customersalestax" ) != null )
			reqBase.config( "CustomerSalesTaxCodeName=" + params.getValue( "customersalestax" ) );
		if ( params.getValue( "customersalestaxid" ) != null )
			reqBase.config( "CustomerSalesTaxCodeId=" + params.getValue( "customersalestaxid" ) );
		if ( params.getValue( "class" ) != null )
			reqBase.config( "ClassName=" + params.getValue( "class" ) );
		if ( params.getValue( "classid" ) != null )
			reqBase.config( "ClassId=" + params.getValue( "classid" ) );
		if ( params.getValue( "exchangerate" ) != null )
			reqBase.config( "ExchangeRate=" + params.getValue( "exchangerate" ) );
		if ( params.getValue( "fob" ) != null )
			reqBase.config( "FOB=" + params.getValue( "fob" ) );
		if ( params.getValue( "ponumber" ) != null )
			reqBase.setPoNumber( params.getValue( "ponumber" ) );
		if ( params.getValue( "message" ) != null )
			reqBase.setMessageName( params.getValue( "message" ) );
		if ( params.getValue( "messageid" ) != null )
			reqBase.setMessageId( params.getValue( "messageid" ) );
		if ( params.getValue( "salesrep" ) != null )
			reqBase.setSalesRepName( params.getValue( "salesrep" ) );
		if ( params.getValue( "salesrepid" ) != null )
			reqBase.setSalesRepId( params.getValue( "salesrepid" ) );
	}

	/**
	 * Writes the per-line parameters onto the request's line items. In mode 0 the existing lines
	 * are cleared and one line is appended per input index; in mode 1 each input line carries an
	 * item_behavior of ADD, UPDATE or DELETE and is matched to an existing line by its itemlineid.
	 */
	protected void populateLineItems( final QbRequest params, final XmlRequestBase request ) throws ProcessingException
	{
		// pre-treatment
		String[] ids = null;
		// existing item group lines, written back after the loop
		Vector groups = new Vector();
		// Captured before any line is added or removed, so the final check can tell a transaction
		// that had lines and now has none from one that never had any.
		int originalItemCount = request.getLineItemCount();

		int count = 0;
		// In mode 1 the ids of the lines as they stand are snapshotted so that deleteabsentlines
		// can later compare them with the ids this request named.
		if ( getMode() == 1 )
		{
			// cache the ids of existing lines
			ids = new String[request.getLineItemCount()];
			for ( int i = 0; i < request.getLineItemCount(); i++ )
			{
				ids[i] = request.getLineId( i );
				// A line with a group id is an item group; it is parsed into a GroupLineItem and
				// kept in groups so its sub-lines can be edited through applyLineItem and written
				// back after the loop.
				if ( !StringUtils.isEmpty( request.getLineGroupId( i ) ) )//is item group
				{
					GroupLineItem group = new GroupLineItem();
					group.setMode( 1 );
					group.setContext( request.getContext() );
					group.loadXml( request.getLineXml( i ) );
					groups.add( group );
					if ( StringUtils.isEmpty( group.getLineTaxCodeId( i ) ) )
						group.setLineTaxCodeId( i, "" );
				}
				else
				{
					// For ordinary existing lines, a present rate percent or a missing tax code id
					// triggers the corresponding reset config on that line index before any new
					// values are applied.
					if ( !StringUtils.isEmpty( request.getLineRatePercent( i ) ) )
						request.config( "LineItems[" + i + "].ResetRatePercent" );

					if ( StringUtils.isEmpty( request.getLineTaxCodeId( i ) ) )
						request.config( "LineItems[" + i + "].ResetRate" );
				}
			}
			// In mode 1 the number of input lines is the number of item_behavior values, which is
			// why every input line must carry a behavior.
			count = params.getCount( "item_behavior" );
		}
		else if ( getMode() == 0 )
		{
			// In mode 0 the line count is the largest count reported for any item* child, so a
			// request with three itemname values and two itemrate values yields three lines.
			Bridge columns = params.createRequest();
			String[] str = columns.listChildren( "item*" );
			for ( int i = 0; i < str.length; i++ )
				if ( columns.getAttributeInt( str[i] ) > count )
					count = columns.getAttributeInt( str[i] );
			// Clearing the lines here makes the loop's appended lines line up one to one with the
			// input indexes.
			request.resetLineItems();
		}

		// Collects each distinct line id once, null included, as the loop sees them.
		Vector seenLineIds = new Vector();
		// Comma-terminated list of the existing line ids this request touches, such as "5,7,"; the
		// trailing comma lets the deleteabsentlines search match whole ids.
		String newIds = "";
		for ( int i = 0; i < count; i++ )
		{
			// Every per-line value is read by index from the parameters; an absent value comes
			// back null, which UPDATE relies on below to keep existing values.
			String lineId = params.getText( "itemlineid", i );
			String itemName = params.getText( "itemname", i );
			String itemId = params.getText( "itemid", i );
			String groupName = params.getText( "itemgroup", i );
			String groupId = params.getText( "itemgroupid", i );
			String itemDesc = params.getText( "itemdescription", i );
			String uom = params.getText( "itemunitofmeasure", i );
			String ratePercent = params.getText( "itemratepercent", i );
			String classFullName = params.getText( "itemclass", i );
			String classId = params.getText( "itemclassid", i );
			String serviceDate = params.getText( "itemservicedate", i );
			String overAccountFullName = params.getText( "itemoverrideaccount", i );
			String overAccountId = params.getText( "itemoverrideaccountid", i );
			String rate = params.getText( "itemrate", i );
			// A trailing percent sign is stripped so "10%" is sent as the rate "10".
			if ( !StringUtils.isEmpty( rate ) && rate.endsWith( "%" ) )
				rate = rate.substring( 0, rate.length() - 1 );
			String amount = params.getText( "itemamount", i );
			String taxCode = params.getText( "itemtaxcode", i );
			String taxCodeId = params.getText( "itemtaxcodeid", i );
			String priceLevelFullName = params.getText( "itempricelevel", i );
			String priceLevelId = params.getText( "itempricelevelid", i );
			String other1 = params.getText( "itemother1", i );
			String other2 = params.getText( "itemother2", i );
			String quantity = params.getText( "itemquantity", i );
			String inventorySiteId = params.getText( "iteminventorysiteid", i );
			String inventorySiteFullName = params.getText( "iteminventorysitename", i );
			String locationId = params.getText( "iteminventorysitelocationid", i );
			String locationFullName = params.getText( "iteminventorysitelocationname", i );
			String serialNumber = params.getText( "itemserialnumber", i );
			String lotNumber = params.getText( "itemlotnumber", i );
			String behavior = params.getText( "item_behavior", i );

			// pre-treatment
			if ( !seenLineIds.contains( lineId ) )
				seenLineIds.add( lineId );

			// idx is the target position on the request; it equals the input index in mode 0 but
			// is redirected to the matched or appended line in mode 1.
			int idx = i;
			if ( getMode() == 1 )
			{
				// A missing behavior in mode 1 fails the whole call rather than skipping the line.
				if ( StringUtils.isEmpty( behavior ) )
					throw ErrorFactory.create( 393218, ErrorCategory.SQL, "The {0} must be specified for Update items.", "item_behavior" );

				// Lines that name a group or a line id are first offered to the held groups; when
				// applyLineItem reports that it handled the line, nothing is written to the
				// request's own lines.
				if ( ( !StringUtils.isEmpty( groupName ) || !StringUtils.isEmpty( groupId ) || !StringUtils.isEmpty( lineId ) ) && applyLineItem( groups, 1, params, i ) )
					continue;

				// Any behavior other than ADD edits an existing line, so it needs a line id and a
				// line with that id on the request.
				if ( !behavior.toUpperCase().equals( "ADD" ) )
				{
					if ( StringUtils.isEmpty( lineId ) )
						throw ErrorFactory.create( 393218, ErrorCategory.SQL, "The {0} must be specified for update or delete line items.", "itemlineid" );

					// The id is recorded before the search, so an id that later fails the search
					// has already been added to the list.
					newIds += lineId + ",";

					// j is declared outside the loop so the test below can tell a break (found)
					// from running off the end (not found).
					int j = 0;
					for ( j = 0; j < request.getLineItemCount(); j++ )
					{
						if ( lineId.equals( request.getLineId( j ) ) )
						{
							idx = j;
							break;
						}
					}

					// Reaching the line count means no existing line has this id, for example id
					// "9" when the request holds lines "5" and "7".
					if ( j == request.getLineItemCount() )
						throw ErrorFactory.create( 393220, ErrorCategory.SQL, "The line item of lineid {0} can not be found.", lineId );
				}
				else
				{
					// add new line
					lineId = "-1";
					// A new line goes at the end: with three existing lines idx becomes 3 and the
					// line id is set to "-1" below to mark it as new.
					idx = request.getLineItemCount();
					request.addLineItem();
				}

				// Deleting shifts later lines down by one, but later non-ADD lines are found by id
				// rather than position, so they still reach the right line.
				if ( behavior.toUpperCase().equals( "DELETE" ) )
				{
					// delete this line
					request.removeLineItem( idx );
					// A deleted line needs no further fields, so the rest of the iteration is
					// skipped.
					continue;
				}
				else if ( behavior.toUpperCase().equals( "UPDATE" ) )
				{
					// For UPDATE, only values that were not sent at all (null) are taken from the
					// existing line; an empty string sent by the caller is kept, and these values
					// decide whether the line is treated as a group below.
					if ( groupName == null )
						groupName = request.getLineGroupName( idx );
					if ( groupId == null )
						groupId = request.getLineGroupId( idx );
					if ( itemName == null )
						itemName = request.getLineItemName( idx );
					if ( itemId == null )
						itemId = request.getLineItemId( idx );
				}

				// tag the update
				request.setLineId( idx, lineId );
			}
			else if ( getMode() == 0 )
			{
				// In mode 0 each input index gets a freshly appended line whose position equals
				// the index.
				request.addLineItem();// append a new line node
			}

			// check whether the line is an item or a group
			boolean isGroup = false;
			// Any group name or group id marks the line as a group; otherwise it is written as an
			// item line.
			if ( StringUtils.isEmpty( groupName ) && StringUtils.isEmpty( groupId ) )
			{
				// item given
				if ( !StringUtils.isEmpty( itemName ) || !StringUtils.isEmpty( itemId ) )
					isGroup = false;
			}
			else
				isGroup = true;

			// Quantity and rate values go through truncateDecimals with 5 digits and amounts with
			// 2 before being set.
			if ( !StringUtils.isEmpty( quantity ) )
				request.setLineQuantity( idx, truncateDecimals( quantity, 5 ) );

			if ( hasValue( uom ) )
				request.setLineUnitOfMeasure( idx, uom );

			// for <ItemGroup> line
			if ( isGroup )
			{
				// For a group line only the group reference is written; item-level fields such as
				// description, class and rate are applied only to item lines.
				if ( !StringUtils.isEmpty( groupName ) )
					request.setLineGroup( idx, groupName );

				if ( !StringUtils.isEmpty( groupId ) )
					request.setLineGroup( idx, groupId );
			}
			else
			{
				// Item name and id are each set when present, so a caller may identify the item by
				// either.
				if ( !StringUtils.isEmpty( itemName ) )
					request.setLineItemName( idx, itemName );

				if ( !StringUtils.isEmpty( itemId ) )
					request.setLineItemId( idx, itemId );

				if ( hasValue( itemDesc ) )
					request.setLineDescription( idx, itemDesc );

				if ( hasValue( classFullName ) )
					request.setLineClassName( idx, classFullName );

				if ( hasValue( classId ) )
					request.setLineClassId( idx, classId );

				if ( hasValue( serviceDate ) )
					request.setLineServiceDate( idx, toQbDate( serviceDate ) );
				if ( hasValue( overAccountFullName ) )
					request.setLineOverrideAccountName( idx, overAccountFullName );

				if ( hasValue( overAccountId ) )
					request.setLineOverrideAccountId( idx, overAccountId );

				// An explicit amount is only set when no rate percent is given.
				if ( !StringUtils.isEmpty( amount ) && StringUtils.isEmpty( ratePercent ) )
					request.setLineAmount( idx, truncateDecimals( amount, 2 ) );

				if ( hasValue( taxCode ) )
					request.setLineTaxCodeName( idx, taxCode );

				if ( hasValue( taxCodeId ) )
					request.setLineTaxCodeId( idx, taxCodeId );

				if ( hasValue( other1 ) )
					request.setLineOther1( idx, other1 );

				if ( hasValue( other2 ) )
					request.setLineOther2( idx, other2 );

				// Inventory site, location, serial and lot values have no typed setter and are
				// written as indexed config strings such as "LineItems[2].InventorySiteId="
				// followed by the value.
				if ( hasValue( inventorySiteId ) )
					request.config( "LineItems[" + idx + "].InventorySiteId=" + inventorySiteId );

				if ( hasValue( inventorySiteFullName ) )
					request.config( "LineItems[" + idx + "].InventorySiteName=" + inventorySiteFullName );

				if ( hasValue( locationId ) )
					request.config( "LineItems[" + idx + "].InventorySiteLocationId=" + locationId );

				if ( hasValue( locationFullName ) )
					request.config( "LineItems[" + idx + "].InventorySiteLocationName=" + locationFullName );

				if ( hasValue( serialNumber ) )
					request.config( "LineItems[" + idx + "].SerialNumber=" + serialNumber );

				if ( hasValue( lotNumber ) )
					request.config( "LineItems[" + idx + "].LotNumber=" + lotNumber );

				// only one of rate, rate percent or price level is set, in this order of priority
				if ( !StringUtils.isEmpty( rate ) )
				{
					// Rate, rate percent, price level name and price level id are tried in that
					// order and only the first non-empty one is set.
					request.setLineRate( idx, truncateDecimals( rate, 5 ) );
				}
				else if ( !StringUtils.isEmpty( ratePercent ) )
				{
					request.setLineRatePercent( idx, truncateDecimals( ratePercent, 5 ) );
				}
				else if ( !StringUtils.isEmpty( priceLevelFullName ) )
				{
					request.setLinePriceLevelName( idx, priceLevelFullName );
				}
				else if ( !StringUtils.isEmpty( priceLevelId ) )
				{
					request.setLinePriceLevelId( idx, priceLevelId );
				}
			}

			// recompute the amount from rate and quantity when neither amount nor rate percent is given
			if ( getMode() == 1 && behavior.toUpperCase().equals( "UPDATE" ) && StringUtils.isEmpty( amount ) && StringUtils.isEmpty( ratePercent ) )
			{
				// dAmount and dPercent start at zero; only the rate and quantity read back from
				// the line feed the computed amount.
				double dAmount = 0;
				double dPercent = 0;
				// Rate and quantity are read from the line after the updates above, so they
				// reflect either the new values or the ones already on the line.
				double dRate = parseAmount( request.getLineRate( idx ) );
				double dQuant = parseAmount( request.getLineQuantity( idx ) );

				// Both factors must be non-negative; for a rate of 12.5 and a quantity of 3 the
				// amount is set to 37.5 formatted with 2 decimals.
				if ( dRate >= 0 && dQuant >= 0 )
					request.setLineAmount( idx, formatNumber( dRate * dQuant, 2 ) );
			}

			// Line custom fields are only appended in mode 0; mode 1 handles them later through
			// populateCustomFields.
			if ( getMode() == 0 )
			{
				// append custom fields
				String aggregate = buildDataExtAggregate( params, "ItemCustomFields", i );
				if ( !StringUtils.isEmpty( aggregate ) )
				{
					// The line's outer element is replaced by the add element that matches its
					// kind, so the custom field aggregate sits inside the right parent.
					String tag1 = isGroup ? "<CreditMemoLineGroupAdd>" : "<CreditMemoLineAdd>";
					String tag2 = isGroup ? "</CreditMemoLineGroupAdd>" : "</CreditMemoLineAdd>";
					String xml = request.getLineXml( i );

					// Keeps only the content between the first ">" and the last "<", so
					// "<A><B>x</B></A>" becomes "<B>x</B>" before it is rewrapped with the
					// aggregate appended.
					xml = xml.substring( xml.indexOf( ">" ) + 1, xml.lastIndexOf( "<" ) );
					request.setLineXml( i, tag1 + xml + aggregate + tag2 );
				}
			}
		}

		// post-treatment
		// update the line items of the Item Groups
		if ( getMode() == 1 )
		{
			// Each held group is written back after all individual lines have been processed, so
			// its edited sub-lines are included.
			for ( int i = 0; i < groups.size(); i++ )
			{
				// pos is read before any append, so for a new group it is the index the appended
				// line will occupy.
				int pos = request.getLineItemCount();

				GroupLineItem group = (GroupLineItem) groups.get( i );
				String id = group.getGroupLineId();
				// A group whose line id is "-1" is new and is appended; otherwise its XML replaces
				// the existing line with the same id, and the id is added to newIds so
				// deleteabsentlines keeps it.
				if ( !id.equals( "-1" ) )
				{
					newIds += id + ",";
					for ( int j = 0; j < pos; j++ )
					{
						if ( id.equals( request.getLineId( j ) ) )
						{
							request.setLineXml( j, group.toXml() );
							break;
						}
					}
				}
				else
				{
					request.addLineItem();
					request.setLineXml( pos, group.toXml() );
				}
			}

			// Absent lines are only deleted when deleteabsentlines mentions creditmemolineitems,
			// compared in lower case.
			if ( getMode() == 1 && !StringUtils.isEmpty( params.getValue( "deleteabsentlines" ) )
					&& params.getValue( "deleteabsentlines" ).toLowerCase().contains( "creditmemolineitems" ) )
			{
				// delete the existing lines that were not named in this request
				for ( int i = 0; i < ids.length; i++ )
				{
					String id = ids[i];
					if ( ("," + newIds).indexOf( "," + id + "," ) == -1 )
					{
						// The line is found again by id because earlier removals may have shifted
						// positions.
						for ( int j = 0; j < request.getLineItemCount(); j++ )
						{
							if ( id.equals( request.getLineId( j ) ) )
							{
								request.removeLineItem( j );
								break;
							}
						}
					}
				}
			}
			// a transaction must keep at least one line item
			if ( getMode() == 1 && request.getLineItemCount() == 0 && originalItemCount != 0 )
				throw ErrorFactory.create( 393220, ErrorCategory.SQL, "You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id." );
		}
	}

	/*
	 * add custom fields
	 */
	protected void populateCustomFields( final QbRequest params, final XmlRequestBase request ) throws ProcessingException
	{
		// The number of custom fields to set is the number of customfield_name values; unnamed
		// entries are skipped below.
		int count = params.getCount( "customfield_name" );
		boolean needUpdate = false;

		// only the transaction id, edit sequence and custom fields are returned
		request.config( "IncludeRetElements=TxnID,EditSequence,DataExtRet" );
		// The transaction id is read before any request runs and is passed to both executions
		// below.
		String creditMemoID = request.getTxnId();

		if ( count > 0 )
		{
			// When custom fields were supplied, a query-next request keyed by the transaction id
			// is executed before any field is set on the request.
			addRequestNext( params, request, creditMemoID );
		}

		for ( int i = 0; i < count; i++ )
		{
			String name = params.getText( "customfield_name", i );
			if ( !StringUtils.isEmpty( name ) )
			{
				String value = params.getText( "customfield_value", i );
				// A missing value is sent as an empty string, so a named field with no value is
				// still written.
				if ( value == null )
					value = "";
				request.setCustomField( name, value );
				needUpdate = true;
			}
		}

		// The second execution only happens when at least one named field was set.
		if ( needUpdate )
		{
			addRequestNext( params, request, creditMemoID );
		}

		// Line-level custom fields are only handled in mode 1, since mode 0 already embeds them
		// while building each line.
		if ( getMode() == 1 )
			addCreditMemoItemCustomFields( params, request );
	}

	/**
	 * An empty field list means "no filter", so every header field is written.
	 */
	protected void fillOutput( final QbRequest params, final XmlRequestBase request ) throws ProcessingException
	{
		fillOutputFields( params, request, new Vector<String>() );
	}

	protected void fillOutputFields( final QbRequest params, final XmlRequestBase request, final Vector<String> fields ) throws ProcessingException
	{
		outputRow( params, request, "", fields );
	}

	protected void outputRow( final QbRequest params, final XmlRequestBase request, final String nextIterator, final Vector<String> fields ) throws ProcessingException
	{
		try
		{
			// The raw response is logged before any output is produced, so it is recorded even if
			// extraction later fails.
			logResponseXml( params, null, request.getResponse() );

			// outputitem selects the row shape: "lineitem" gives one row per line, "linkedtxn" one
			// row per linked transaction, and anything else a single row holding the header plus
			// indexed line and linked-transaction values.
			String str_item = params.getValue( "outputitem" );
			if ( !StringUtils.isEmpty( str_item ) && str_item.equals( "lineitem" ) )
				fillLineItemRows( params, request, true, nextIterator, fields );
			else if ( !StringUtils.isEmpty( str_item ) && str_item.equals( "linkedtxn" ) )
				fillLinkedTxnRows( params, request, true, nextIterator, fields );
			else
			{
				fillHeaderFields( params, request, fields );
				fillLineItemRows( params, request, false, nextIterator, fields );
				fillLinkedTxnRows( params, request, false, nextIterator, fields );

				// Only the combined shape commits here; the per-line and per-transaction shapes
				// commit each row inside their own loops.
				params.setValue( "rows@next", nextIterator );
				params.send();//commit current row to row set
			}
		}
		catch ( final Exception ex )
		{
			// Any failure, including runtime ones, is rethrown wrapped by ExceptionWrapper.
			throw ExceptionWrapper.wrap( (Throwable) ex );
		}
	}

	private void fillHeaderFields( final QbRequest params, final XmlRequestBase request, final Vector<String> fields ) throws ProcessingException
	{
		// With no fields listed every block below is written; otherwise a block is written only
		// when its element name is in the list.
		int fcount = fields.size();

		if ( fcount == 0 || fields.contains( "ARAccountRef" ) )
		{
			params.setValue( "accountsreceivableid", request.getArAccountId() );
			params.setValue( "accountsreceivable", request.getArAccountName() );
		}

		if ( fcount == 0 || fields.contains( "CustomerRef" ) )
		{
			params.setValue( "customerid", request.getCustomerId() );
			params.setValue( "customername", request.getCustomerName() );
		}

		if ( fcount == 0 || fields.contains( "ShipMethodRef" ) )
		{
			params.setValue( "shipmethodid", request.getShipMethodId() );
			params.setValue( "shipmethod", request.getShipMethodName() );
		}
		if ( fcount == 0 || fields.contains( "TermsRef" ) )
		{
			params.setValue( "termsid", request.getTermsId() );
			params.setValue( "terms", request.getTermsName() );
		}
		if ( fcount == 0 || fields.contains( "CustomerMsgRef" ) )
		{
			params.setValue( "messageid", request.getMessageId() );
			params.setValue( "message", request.getMessageName() );
		}
		if ( fcount == 0 || fields.contains( "ItemSalesTaxRef" ) )
		{
			params.setValue( "taxitemid", request.getTaxItemId() );
			params.setValue( "taxitem", request.getTaxItemName() );
		}

		if ( fcount == 0 || fields.contains( "TemplateRef" ) )
		{
			// Values stored as config strings on the way in are read back through config with the
			// same key, for example "TemplateId".
			params.setValue( "templateid", request.config( "TemplateId" ) );
			params.setValue( "template", request.config( "TemplateName" ) );
		}

		if ( fcount == 0 || fields.contains( "CustomerSalesTaxCodeRef" ) )
		{
			params.setValue( "customersalestaxid", request.config( "CustomerSalesTaxCodeId" ) );
			params.setValue( "customersalestax", request.config( "CustomerSalesTaxCodeName" ) );
		}

		if ( fcount == 0 || fields.contains( "ClassRef" ) )
		{
			params.setValue( "classid", request.config( "ClassId" ) );
			params.setValue( "class", request.config( "ClassName" ) );
		}

		if ( fcount == 0 || fields.contains( "SalesRepRef" ) )
		{
			params.setValue( "salesrepid", request.getSalesRepId() );
			params.setValue( "salesrep", request.getSalesRepName() );
		}

		if ( fcount == 0 || fields.contains( "LinkedTxn" ) )
		{
			int count = request.getLinkedTxnCount();
			// The linked transaction count is written under transactioncount so callers can
			// iterate the indexed transaction* entries.
			params.setValue( "transactioncount", "" + count );
		}

		if ( fcount == 0 || fields.contains( "CreditMemoLineRet" ) )
		{
			int count = request.getLineItemCount();
			params.setValue( "itemcount", "" + count );
		}

		if ( fcount == 0 || fields.contains( "TxnID" ) )
			params.setValue( "id", request.getTxnId() );
		if ( fcount == 0 || fields.contains( "RefNumber" ) )
			params.setValue( "referencenumber", request.getRefNumber() );
		// includelinkedtxns is written regardless of the field filter.
		params.setValue( "includelinkedtxns", "" + request.getIncludeLinkedTxns() );
		if ( fcount == 0 || fields.contains( "IsToBePrinted" ) )
			params.setValue( "istobeprinted", "" + request.getToBePrinted() );
		if ( fcount == 0 || fields.contains( "IsToBeEmailed" ) )
			params.setValue( "istobeemailed", request.config( "IsToBeEmailed" ) );
		if ( fcount == 0 || fields.contains( "IsTaxIncluded" ) )
			params.setValue( "istaxincluded", request.config( "IsTaxIncluded" ) );
		if ( fcount == 0 || fields.contains( "Memo" ) )
			params.setValue( "memo", request.getMemo() );
		if ( fcount == 0 || fields.contains( "PONumber" ) )
			params.setValue( "ponumber", request.getPoNumber() );
		if ( fcount == 0 || fields.contains( "IsPending" ) )
			params.setValue( "ispending", "" + request.getPending() );

		if ( fcount == 0 || fields.contains( "CreditMemoLineRet" ) )
			params.setValue( "itemcount", "" + request.getLineItemCount() );

		// With a filter, tax, amount and subtotal are only written when the response has a value;
		// without a filter they are written even when empty.
		if ( fcount == 0 || ( fields.contains( "SalesTaxTotal" ) && !StringUtils.isEmpty( request.getSalesTaxTotal() ) ) )
			params.setValue( "tax", request.getSalesTaxTotal() );
		if ( fcount == 0 || fields.contains( "SalesTaxPercentage" ) )
			params.setValue( "taxpercent", request.config( "SalesTaxPercentage" ) );

		if ( fcount == 0 || ( fields.contains( "TotalAmount" ) && !StringUtils.isEmpty( request.getTotalAmount() ) ) )
			params.setValue( "amount", "" + request.getTotalAmount() );
		if ( fcount == 0 || ( fields.contains( "Subtotal" ) && !StringUtils.isEmpty( request.getSubtotal() ) ) )
			params.setValue( "subtotal", "" + request.getSubtotal() );

		if ( fcount == 0 || fields.contains( "FOB" ) )
			params.setValue( "fob", request.config( "FOB" ) );
		if ( fcount == 0 || fields.contains( "ExchangeRate" ) )
			params.setValue( "exchangerate", request.config( "ExchangeRate" ) );
		// Credit remaining, dates and timestamps are skipped when empty whether or not a filter is
		// given.
		if ( ( fcount == 0 || fields.contains( "CreditRemaining" ) ) && !StringUtils.isEmpty( request.config( "CreditRemaining" ) ) )
			params.setValue( "creditremaining", request.config( "CreditRemaining" ) );
		if ( fcount == 0 || fields.contains( "EditSequence" ) )
			params.setValue( "editsequence", request.config( "EditSequence" ) );
		if ( fcount == 0 || fields.contains( "TxnNumber" ) )
			params.setValue( "txnnumber", request.config( "TransactionNumber" ) );

		// Address blocks are expanded into prefixed fields by readAddressFields.
		if ( fcount == 0 || fields.contains( "BillAddress" ) )
			readAddressFields( params, "billing", request.getBillingAddress() );

		if ( fcount == 0 || fields.contains( "ShipAddress" ) )
			readAddressFields( params, "shipping", request.getShippingAddress() );

		if ( ( fcount == 0 || fields.contains( "TxnDate" ) ) && !StringUtils.isEmpty( request.getTxnDate() ) )
			params.setValue( "date", request.getTxnDate() );

		if ( ( fcount == 0 || fields.contains( "ShipDate" ) ) && !StringUtils.isEmpty( request.getShipDate() ) )
			params.setValue( "shipdate", request.getShipDate() );

		if ( ( fcount == 0 || fields.contains( "DueDate" ) ) && !StringUtils.isEmpty( request.getDueDate() ) )
			params.setValue( "duedate", request.getDueDate() );

		if ( ( fcount == 0 || fields.contains( "TimeCreated" ) ) && !StringUtils.isEmpty( request.config( "TimeCreated" ) ) )
			params.setValue( "timecreated", request.config( "TimeCreated" ) );

		if ( ( fcount == 0 || fields.contains( "TimeModified" ) ) && !StringUtils.isEmpty( request.config( "TimeModified" ) ) )
			params.setValue( "timemodified", request.config( "TimeModified" ) );

		// The raw XML of every line is concatenated into ItemAggregate only when the
		// IncludeLineItems parameter is true and at least one line exists.
		if ( ( fcount == 0 || fields.contains( "CreditMemoLineRet" ) ) && StringUtils.toBoolean( params.getValue( "IncludeLineItems" ), false ) && request.getLineItemCount() > 0 )
		{
			String aggregate = "";
			for ( int i = 0; i < request.getLineItemCount(); i++ )
			{
				aggregate += request.getLineXml( i );
			}

			params.setValue( "ItemAggregate", aggregate );
		}

		// Linked transactions are copied as raw LinkedTxn blocks from the response when
		// IncludeLinkedTxns is true.
		if ( ( fcount == 0 || fields.contains( "LinkedTxn" ) ) && StringUtils.toBoolean( params.getValue( "IncludeLinkedTxns" ), false ) && request.getLinkedTxnCount() > 0 )
			params.setValue( "TransactionAggregate", extractTagBlocks( request.getResponse(), "LinkedTxn" ) );

		// Transaction custom fields are extracted from the response on every call, independent of
		// the field filter.
		storeCustomFieldOutputs( params, request.getResponse() );
	}

	/*
	 * Response xml format:
	 * <LinkedTxn>
	 * <TxnID>10C36-1067584563</TxnID>
	 * <TxnType>BillPaymentCheck</TxnType>
	 * <TxnDate>2003-10-31</TxnDate>
	 * <RefNumber>2</RefNumber>
	 * <LinkType>AMTTYPE</LinkType>
	 * <Amount>127.00</Amount>
	 * </LinkedTxn>
	 */
	private void fillLinkedTxnRows( final QbRequest params, final XmlRequestBase request, final boolean recursive, final String nextIterator, final Vector<String> fields ) throws ProcessingException
	{
		// In recursive mode every transaction is written at index 0 and committed as its own row;
		// otherwise indexes run 0, 1, 2 within one row, so three linked transactions give three
		// rows or three indexed entries.
		int idx = -1;
		for ( int i = 0; i < request.getLinkedTxnCount(); i++ )
		{
			if ( recursive )
				idx = 0;
			else
				idx++;

			params.addEntry( "transactionid", "" + request.getLinkedTxnId( i ), idx );
			// Date and amount are added only when present, while id, link type, reference number
			// and type are always added, so an absent one becomes the string "null" through
			// concatenation.
			if ( !StringUtils.isEmpty( request.getLinkedTxnDate( i ) ) )
				params.addEntry( "transactiondate", request.getLinkedTxnDate( i ), idx );
			params.addEntry( "transactionlinktype", "" + request.getLinkedTxnLinkType( i ), idx );
			params.addEntry( "transactionreferencenumber", "" + request.getLinkedTxnRefNumber( i ), idx );
			params.addEntry( "transactiontype", "" + request.getLinkedTxnType( i ), idx );
			if ( !StringUtils.isEmpty( request.getLinkedTxnAmount( i ) ) )
				params.addEntry( "transactionamount", "" + request.getLinkedTxnAmount( i ), idx );

			if ( recursive )
			{
				// Each committed row repeats the header fields so it stands alone in the row set.
				fillHeaderFields( params, request, fields );
				params.setValue( "rows@next", nextIterator );
				params.send();//commit current row to row set
			}
		}
	}

	/*
	 * Response xml format:
	 * <CreditMemoLineRet>
	 * <TxnLineID>8742</TxnLineID>
	 * <ItemRef>
	 * <ListID>266D0-1059490105</ListID>
	 * <FullName>Service</FullName>
	 * </ItemRef>
	 * <Desc>fdghdfgh</Desc>
	 * <Quantity>1</Quantity>
	 * <Amount>178.50</Amount>
	 * <SalesTaxCodeRef>
	 * <ListID>200000-1003250072</ListID>
	 * <FullName>Tax</FullName>
	 * </SalesTaxCodeRef>
	 * <DataExtRet>
	 * <OwnerID>0</OwnerID>
	 * <DataExtName>Price</DataExtName>
	 * <DataExtType>AMTTYPE</DataExtType>
	 * <DataExtValue>63.00</DataExtValue>
	 * </DataExtRet>
	 * </CreditMemoLineRet>
	 */
	private void fillLineItemRows( final QbRequest params, final XmlRequestBase request, final boolean recursive, final String nextIterator, final Vector<String> fields ) throws ProcessingException
	{
		// idx follows the same scheme as in fillLinkedTxnRows, with group sub-lines taking their
		// own indexes after the group line.
		int idx = -1;
		// Line numbers are 1-based and count group lines and their sub-lines alike: a plain line
		// followed by a group of two yields 1, 2, 3 and 4.
		int itemLineNumber = 1;
		for ( int i = 0; i < request.getLineItemCount(); i++ )
		{
			if ( recursive )
				idx = 0;
			else
				idx++;

			params.addEntry( "itemid", request.getLineItemId( i ), idx );
			params.addEntry( "itemlineid", request.getLineId( i ), idx );
			params.addEntry( "itemunitofmeasure", request.getLineUnitOfMeasure( i ), idx );

			params.addEntry( "itemratepercent", request.getLineRatePercent( i ), idx );
			params.addEntry( "itemclass", request.getLineClassName( i ), idx );
			params.addEntry( "itemclassid", request.getLineClassId( i ), idx );
			params.addEntry( "itemservicedate", request.getLineServiceDate( i ), idx );
			params.addEntry( "itemname", request.getLineItemName( i ), idx );
			params.addEntry( "itemgroup", request.getLineGroupName( i ), idx );
			params.addEntry( "itemgroupid", request.getLineGroupId( i ), idx );
			if ( !StringUtils.isEmpty( request.getLineQuantity( i ) ) )
				params.addEntry( "itemquantity", request.getLineQuantity( i ), idx );

			// A trailing percent sign is stripped and the rate is only added when non-empty,
			// matching how rates are accepted on input.
			String rate = request.getLineRate( i );
			if ( !StringUtils.isEmpty( rate ) && rate.endsWith( "%" ) )
				rate = rate.substring( 0, rate.length() - 1 );
			if ( !StringUtils.isEmpty( rate ) )
				params.addEntry( "itemrate", rate, idx );

			params.addEntry( "itemdescription", request.getLineDescription( i ), idx );
			params.addEntry( "itemtaxcode", request.getLineTaxCodeName( i ), idx );
			params.addEntry( "itemtaxcodeid", request.getLineTaxCodeId( i ), idx );
			params.addEntry( "itemother1", request.getLineOther1( i ), idx );
			params.addEntry( "itemother2", request.getLineOther2( i ), idx );

			params.addEntry( "iteminventorysiteid", request.config( "LineItems[" + i + "].InventorySiteId" ), idx );
			params.addEntry( "iteminventorysitename", request.config( "LineItems[" + i + "].InventorySiteName" ), idx );
			params.addEntry( "iteminventorysitelocationid", request.config( "LineItems[" + i + "].InventorySiteLocationId" ), idx );
			params.addEntry( "iteminventorysitelocationname", request.config( "LineItems[" + i + "].InventorySiteLocationName" ), idx );

			params.addEntry( "itemserialnumber", request.config( "LineItems[" + i + "].SerialNumber" ), idx );
			params.addEntry( "itemlotnumber", request.config( "LineItems[" + i + "].LotNumber" ), idx );

			// The unit-of-measure set values use a different config key shape, with the index
			// after the field name.
			params.addEntry( "ItemUOMSetListID", request.config( "LineItems.OverrideUOMSetId[" + i + "]" ), idx );
			params.addEntry( "ItemUOMSetFullName", request.config( "LineItems.OverrideUOMSetName[" + i + "]" ), idx );
			params.addEntry( "itemlinenumber", "" + itemLineNumber++, idx );
			// For group item, there exists many lines following one <CreditMemoLineGroup>
			if ( !StringUtils.isEmpty( request.getLineGroupName( i ) ) )
			{
				GroupLineItem group = new GroupLineItem();
				group.setMode( 1 );
				group.setContext( request.getContext() );
				group.loadXml( request.getLineXml( i ) );

				if ( !StringUtils.isEmpty( group.getAmount() ) )
					params.addEntry( "itemamount", group.getAmount(), idx );
				// Group-level custom fields come from extractDataExtRet with the caller's
				// customFieldMode, while ordinary and sub-lines use extractDataExt.
				params.addEntry( "itemcustomfields", extractDataExtRet( params, request.getLineXml( i ), true, params.getValue( "customFieldMode" ) ), idx );
				if ( recursive )
				{
					fillHeaderFields( params, request, fields );
					params.setValue( "rows@next", nextIterator );
					params.send();//commit current row to row set
				}

				// Each sub-line repeats its parent group's name and id so every row identifies the
				// group it belongs to.
				for ( int j = 0; j < group.getLineCount(); j++ )
				{
					if ( recursive )
						idx = 0;
					else
						idx++;

					if ( !StringUtils.isEmpty( group.getLineAmount( j ) ) )
						params.addEntry( "itemamount", group.getLineAmount( j ), idx );
					params.addEntry( "itemid", group.getLineItemId( j ), idx );
					params.addEntry( "itemlineid", group.getLineId( j ), idx );

					params.addEntry( "itemunitofmeasure", group.getLineUnitOfMeasure( j ), idx );
					params.addEntry( "itemratepercent", group.getLineRatePercent( j ), idx );
					params.addEntry( "itemclass", group.getLineClassName( j ), idx );
					params.addEntry( "itemclassid", group.getLineClassId( j ), idx );
					params.addEntry( "itemservicedate", group.getLineServiceDate( j ), idx );
					params.addEntry( "itemname", group.getLineItemName( j ), idx );
					params.addEntry( "itemgroup", group.getGroupName(), idx );
					params.addEntry( "itemgroupid", group.getGroupId(), idx );
					if ( !StringUtils.isEmpty( group.getLineQuantity( j ) ) )
						params.addEntry( "itemquantity", group.getLineQuantity( j ), idx );

					String groupRate = group.getLineRate( j );
					if ( !StringUtils.isEmpty( groupRate ) && groupRate.endsWith( "%" ) )
						groupRate = groupRate.substring( 0, groupRate.length() - 1 );
					if ( !StringUtils.isEmpty( groupRate ) )
						params.addEntry( "itemrate", groupRate, idx );

					params.addEntry( "itemdescription", group.getLineDescription( j ), idx );
					params.addEntry( "itemtaxcode", group.getLineTaxCodeName( j ), idx );
					params.addEntry( "itemtaxcodeid", group.getLineTaxCodeId( j ), idx );
					params.addEntry( "itemother1", group.getLineOther1( j ), idx );
					params.addEntry( "itemother2", group.getLineOther2( j ), idx );

					params.addEntry( "itemcustomfields", extractDataExt( params, group.getLineXml( j ) ), idx );

					// The print-items-in-group flag is copied from the group onto every sub-line
					// row.
					params.addEntry( "ItemIsGetPrintItemsInGroup", "" + group.isPrintItemsInGroup(), idx );
					params.addEntry( "itemlinenumber", "" + itemLineNumber++, idx );
					if ( recursive )
					{
						fillHeaderFields( params, request, fields );
						params.setValue( "rows@next", nextIterator );
						params.send();//commit current row to row set
					}
				}
			}
			else
			{
				// An ordinary line adds its custom fields and amount, then commits its own row in
				// recursive mode.
				params.addEntry( "itemcustomfields", extractDataExt( params, request.getLineXml( i ) ), idx );
				if ( !StringUtils.isEmpty( request.getLineAmount( i ) ) )
					params.addEntry( "itemamount", request.getLineAmount( i ), idx );
				if ( recursive )
				{
					fillHeaderFields( params, request, fields );
					params.setValue( "rows@next", nextIterator );
					params.send();//commit current row to row set
				}
			}
		}
	}

	protected void addRequestAll( final QbRequest params, final XmlRequestBase baseReq ) throws ProcessingException
	{
		// Each query method prepares one kind of query on the request and runs it at once through
		// RequestExecutor with a null third argument.
		baseReq.prepareQueryAll();
		RequestExecutor.execute( baseReq, params, null );
	}

	protected void addRequestNext( final QbRequest params, final XmlRequestBase baseReq, final String nextIterator ) throws ProcessingException
	{
		// The iterator string is passed straight to prepareQueryNext; populateCustomFields uses
		// this method with a transaction id.
		baseReq.prepareQueryNext( nextIterator );
		RequestExecutor.execute( baseReq, params, null );
	}

	protected void addRequestPage( final QbRequest params, final XmlRequestBase baseReq ) throws ProcessingException
	{
		baseReq.prepareQueryPage();
		RequestExecutor.execute( baseReq, params, null );
	}

	protected void fillLineItemRowsAlias( final QbRequest params, final XmlRequestBase reqBase ) throws ProcessingException
	{
		// Prepares a line-item query on the request and executes it the same way as the other
		// query methods.
		reqBase.prepareQueryLineItems();
		RequestExecutor.execute( reqBase, params, null );
	}
}

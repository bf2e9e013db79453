/*
 * Builds search requests for one query type, sends them through the base class, and turns the XML
 * reply into a Vector of SearchResult records. A caller sets queryType and the fields of a
 * QbSearchCriteria, then calls execute. execute checks the version, builds the request from one of
 * several filter builders, and passes the reply to parseResponse, which stores the results, the
 * iterator id and the remaining count. iterate then reads those stored values to ask for the next
 * page. The inner SearchResponseParser first scans the reply for a status code; when the code is
 * zero, it streams the reply through XmlReader and copies out each matching record together with
 * its id and display name.
 */
package CalnoFen;

import java.util.Vector;

public class QbSearch extends QbBase
{

	/**
	 * When true and an exact RefNumber is set, buildRefNumberFilter sends it as
	 * RefNumberCaseSensitive, which it allows only from version 4.0.
	 */
	private boolean refNumberCaseSensitive = false;
	/**
	 * Selects the record kind through getRequestElementName. Zero means unset and is rejected by
	 * validateQueryVersion and iterate; 100 and 101 take their element name from typeName.
	 */
	int queryType;

	private boolean includeLinkedTxns = false;
	private boolean includeLineItems = true;
	/**
	 * Element name used when getRequestElementName has no fixed name for queryType.
	 * isValidQueryType also checks it against a list of names.
	 */
	private String typeName;
	/**
	 * Page size. Zero leaves MaxReturned out of initial requests and also stops isSimpleQuery from
	 * starting an iterator.
	 */
	private int maxReturned;
	private boolean iterateResults = true;
	
	/**
	 * 0 builds and sends the request; 1 only builds it into requestXml. setRequestMode accepts no
	 * other value.
	 */
	private int requestMode;
	private String requestXml;
	private String responseXml;
	
	/**
	 * Filter values read by every builder. getConfig recreates it when it is null.
	 */
	QbSearchCriteria searchCriteria = new QbSearchCriteria();
	/**
	 * Replaced with a new Vector on every parse, so a caller holding the old reference keeps the
	 * earlier page.
	 */
	protected Vector results;
	
	private boolean findWithChildren = false;
	private boolean retrieveNamesOnly = false;
	private boolean includeComponentLineItems = true;
	/**
	 * When true, iterate sends iterator="Stop" instead of "Continue".
	 */
	private boolean stopIterator = false;
	/**
	 * When false, the header and footer are left out and only the query element is built.
	 */
	private boolean fullRequest = true;
	/**
	 * 1 adds metaData="MetaDataOnly" and 2 adds "MetaDataAndResponseData"; any other value adds no
	 * attribute.
	 */
	private int metaDataType = 0;
	/**
	 * retCount taken from the last parsed reply, readable only through getConfig "ResultCount".
	 */
	private int resultCount = 0;
	
	/**
	 * Taken from the reply's iteratorRemainingCount; iterate refuses to run while it is zero or
	 * less.
	 */
	private int remainingCount = 0;
	
	/**
	 * Iterator id from the last reply; iterate sends it back in the iteratorID attribute.
	 */
	private String iteratorId = "";
	
	/**
	 * Comma-separated element names that buildIncludeRetElements turns into IncludeRetElement
	 * entries.
	 */
	private String includeRetElements = "";
	/**
	 * When non-empty, this text replaces every generated filter between the query element's tags.
	 */
	private String rawCriteria = "";
	/**
	 * The wrapper element names for the date, account, entity, class and item filters can be
	 * changed through getConfig. reset leaves them as they are.
	 */
	private String txnDateRangeFilterName = "TxnDateRangeFilter";
	private String modifiedDateRangeFilterName = "ModifiedDateRangeFilter";
	private String accountFilterName = "AccountFilter";
	private String entityFilterName = "EntityFilter";
	private String classFilterName = "ClassFilter";
	private String itemFilterName = "ItemFilter";
	private String transactionDetailLevel = "";
	

	/**
	 * Restores the defaults of the per-search state. includeRetElements and the filter element
	 * names are left unchanged.
	 */
	void reset()
	{
		requestMode = 0;
		requestXml = "";
		responseXml = "";
		iterateResults = true;
		iteratorId = "";
		rawCriteria = "";
		transactionDetailLevel = "";
		remainingCount = 0;
		refNumberCaseSensitive = false;
		includeLinkedTxns = false;
		includeLineItems = true;
		queryType = 0;
		maxReturned = 0;
		typeName = "";
		findWithChildren = false;
		results = new Vector();
		searchCriteria = new QbSearchCriteria();
		retrieveNamesOnly = false;
		includeComponentLineItems = true;
		stopIterator = false;
		fullRequest = true;
		metaDataType = 0;
		resultCount = 0;
	}
	
	public QbSearch(Object authSession, Object accessContext)
	{
		super(accessContext);
		
		// The session is assigned only when authSession is a Session; any other object leaves the
		// inherited field as it was.
		if (authSession instanceof Session)
		{			
			session = (Session)authSession;
		}
		
		// Runs after super so that results and searchCriteria are always non-null on a new
		// instance.
		reset();
	}
	

	/**
	 * parseResponse also writes this value after every reply.
	 */
	public void setIteratorId(String iteratorId) throws AsnException
	{
		this.iteratorId = iteratorId;		
	}

	public void setRemainingCount(int remainingCount) throws AsnException
	{
		this.remainingCount = remainingCount;				
	}

	public void setIncludeLinkedTxns(boolean includeLinkedTxns) throws AsnException
	{
		this.includeLinkedTxns = includeLinkedTxns;		
	}

	public void setIncludeLineItems(boolean includeLineItems) throws AsnException
	{
		this.includeLineItems = includeLineItems;		
	}

	public void setQueryType(int queryType) throws AsnException
	{
		this.queryType = queryType;		
	}

	public void setMaxReturned(int maxReturned) throws AsnException
	{
		this.maxReturned = maxReturned;		
	}
	
	public void setIterateResults(boolean iterateResults) throws AsnException
	{
		this.iterateResults = iterateResults;		
	}

	public void setTypeName(String typeName) throws AsnException
	{
		this.typeName = typeName;		
	}

	public void setRetrieveNamesOnly(boolean retrieveNamesOnly) throws AsnException
	{
		this.retrieveNamesOnly = retrieveNamesOnly;				
	}

	/**
	 * The response is parsed first, so if parsing throws, responseXml keeps its previous value.
	 */
	public void setResponseXml(String responseXml) throws AsnException
	{
		parseResponse(responseXml);						
		this.responseXml = responseXml;		
	}

	public void setRequestMode(int requestMode) throws AsnException
	{
		if (requestMode == 0 || requestMode == 1)
		{
			this.requestMode = requestMode;
		}
		else
		{
			// Any mode other than 0 or 1 is rejected before the field changes.
			throw new QbException(832, "Invalid request mode.");
		}
	}

	public String getIteratorId()
	{
		return iteratorId;
	}

	public int getRemainingCount()
	{
		return remainingCount;
	}

	public boolean getIncludeLineItems()
	{
		return includeLineItems;
	}

	public int getMaxReturned()
	{
		return maxReturned;
	}

	public Vector getResults()
	{
		return results;
	}

	public boolean getIterateResults()
	{
		return iterateResults;
	}
    	
	public QbSearchCriteria getSearchCriteria()
	{
		return searchCriteria;
	}

	
	public boolean isRetrieveNamesOnly()
	{
		return retrieveNamesOnly;
	}

	public boolean isIncludeComponentLineItems()
	{
		return includeComponentLineItems;
	}

	
	public String getRequestXml()
	{
		return requestXml;
	}

	public int getRequestMode()
	{
		return requestMode;
	}

	public String getResponseXml()
	{
		return responseXml;
	}
	
	private void validateQueryVersion() throws AsnException
	{
		// Rejects an unset type and checks the minimum version for each listed type. Types not
		// listed pass with no version check.
		switch (queryType)
		{
		case 0:
			throw new QbException(201, "QueryType must be specified prior to search.");

		case 14:
			if (!isVersionAtLeast("2.1"))
			{
				throw new QbException(752, "QBXMLVersion must be 2.1 or greater for a Sales Order search.");
			}
			break;
		case 16:
		case 35:
			if (!isVersionAtLeast("1.1"))
			{
				throw new QbException(752, "QBXMLVersion must be 1.1 or greater for this QueryType.");
			}				
			break;
		case 20:
		case 21:
		case 32:
		case 34:
		case 36:
		case 37:
		case 38:
		case 40:
		case 41:
		case 42:
			if (!isVersionAtLeast("2.0"))
			{
				throw new QbException(752, "QBXMLVersion must be 2.0 or greater for this QueryType.");
			}
			break;
		case 22:
			if (!isVersionAtLeast("4.0"))
			{
				throw new QbException(752, "QBXMLVersion must be 4.0 or greater for a Price Level search.");
			}
			break;
		case 33:
			if (!isVersionAtLeast("5.0"))
			{
				throw new QbException(752, "QBXMLVersion must be 5.0 or greater for an Item Assemblies Can Build search.");
			}
			break;
		case 39:
			if (!isVersionAtLeast("3.0"))
			{
				throw new QbException(752, "QBXMLVersion must be 3.0 or greater for this QueryType.");
			}				
			break;
		case 43:
			if (!isVersionAtLeast("6.0"))
			{
				throw new QbException(752, "QBXMLVersion must be 6.0 or greater for this QueryType.");
			}				
			break;
		}
	}
	
	// whether the request should open an iterator
	private boolean isSimpleQuery()
	{		
		// An iterator needs a positive MaxReturned and no exact RefNumber. For example, a Customer
		// query (12) with MaxReturned 50 starts one whenever the base reports iterator support.
		if (isIteratorSupported() && getIterateResults() && getMaxReturned() > 0 && searchCriteria.getRefNumber().equals("") )
		{
			return true;
		}
		
		// Without that support, version 5.0 or later starts an iterator for every type except
		// those listed below.
		if (isVersionAtLeast("5.0") && iterateResults && getMaxReturned() > 0 && searchCriteria.getRefNumber().equals("") )
		{
			switch (queryType)
			{
			case 2:
			case 19:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 38:
				return false;
			default:
				return true;
			}			
		}
		return false;
	}

	public String buildRequestXml() throws AsnException
	{
		String xml;
		
		validateQueryVersion();
		
		// Any previous iterator state is cleared, because a newly built request starts a new
		// search. getConfig "SearchAggregate" clears it too, since it calls this method.
		iteratorId = "";
		remainingCount = 0;
		
		// 2 + 1 passes 3 to buildRequestHeader.
		xml = fullRequest ? buildRequestHeader(2 + 1) : "";
		// The element name comes from queryType, e.g. 4 gives InvoiceQueryRq.
		xml += ("<" + getRequestQueryName());
		
		if ( isSimpleQuery() )
		{
			xml += " iterator=\"Start\"";
		}
		if (metaDataType != 0)
		{
			if (metaDataType == 1 )
			{
				xml += " metaData=\"MetaDataOnly\"";
			}
			else if (metaDataType == 2 )
			{
				xml += " metaData=\"MetaDataAndResponseData\"";				
			}
		}
		
		
		xml += ">";

		// Exactly one builder runs, chosen in this order: 15, then 43, then name-style types, then
		// RefNumber types, then buildTypeFilter. For example, Invoice (4) with RefNumber 1001
		// gives <RefNumber>1001</RefNumber> followed by IncludeLineItems.
		if (rawCriteria.length() == 0)
		{
			if (queryType == 15)
			{
				xml += buildTimeTrackingEntityFilter();
			}
			else if (queryType == 43)
			{
				xml += buildTimeTrackingFilter();				
			}
			else if ( usesNameStyleFilter() )
			{
				xml += buildNameFilter();
			}
			else if ( usesRefNumberFilter() )
			{
				xml += buildRefNumberFilter();
			}
			else
			{
				xml += buildTypeFilter();
			}
			
			// Appended after the filters whatever builder ran; it returns an empty string below
			// version 4.0.
			xml += buildIncludeRetElements();
	
			// OwnerID 0 is added only from version 2.0, without signon, outside names-only mode,
			// for none of the listed types, and when the item type is not 13.
			if (isVersionAtLeast("2.0") && !isSignonRequired() && !isRetrieveNamesOnly() 
				&& queryType != 15
				&& queryType != 100
				&& queryType != 101
				&& queryType != 22
				&& queryType != 23
				&& queryType != 24
				&& queryType != 25
				&& queryType != 26
				&& queryType != 27
				&& queryType != 28
				&& queryType != 29
				&& queryType != 30
				&& queryType != 31
				&& queryType != 34
				&& queryType != 38
				&& queryType != 32
				&& queryType != 33
				&& queryType != 35
				&& queryType != 36
				&& queryType != 43
				&& getSearchCriteria().getItemType() != 13 )
			{
				xml += "<OwnerID>0</OwnerID>";
			}
		}
		else
		{ 
			// Raw criteria also suppress IncludeRetElement and OwnerID, because those are added
			// only in the generated branch.
			xml += rawCriteria;
		}
	
		xml += ("</" + getRequestQueryName() + ">");
		xml += fullRequest ? buildRequestFooter() : "";
		return xml;
	}

	private boolean isValidQueryType()
	{
		// Used only to decide whether buildIncludeRetElements may emit anything.
		if (queryType == 0)
		{
			return false;
		}
		
		// Note that 33 is excluded from the 1 to 43 range here.
		if ( queryType >= 1 && queryType <= 43 && queryType != 33 )
		{
			return true;
		}
		
		// Types 100 and 101 pass only with a non-empty typeName that is not one of the names
		// listed below.
		if ((queryType == 100 || queryType == 101) && (typeName.length() > 0) )
		{
			if (!typeName.equals("AgingReport")
							&& !typeName.equals("BarCode")
							&& !typeName.equals("BudgetSummaryReport")
							&& !typeName.equals("CustomDetailReport")
							&& !typeName.equals("CustomSummaryReport")
							&& !typeName.equals("DataEventRecoveryInfo")
							&& !typeName.equals("Form1099CategoryAccountMapping")
							&& !typeName.equals("GeneralSummaryReport")
							&& !typeName.equals("ItemAssembliesCanBuild")
							&& !typeName.equals("JobReport")
							&& !typeName.equals("PayrollDetailReport")
							&& !typeName.equals("PayrollSummaryReport")
							&& !typeName.equals("TimeReport"))
			{
				return true;
			}
		}
		return false;
	}

	public void execute() throws AsnException
	{
		// Checked because getConfig and subclasses can replace searchCriteria.
		if (searchCriteria == null)
		{
			throw new QbException(201, "You must set the SearchCriteria.");
		}
		// The request is built and stored before the mode check, so mode 1 still leaves the XML
		// available through getRequestXml.
		this.requestXml = buildRequestXml();
		if (requestMode == 1)
		{
			return;
		}
		
		// sendRequest comes from the base class and returns the raw reply text.
		String xml = sendRequest(requestXml);
	
		logInfo("Parsing XML Response.");
		// parseResponse runs before responseXml is stored, so a failed parse leaves the previous
		// response in place.
		parseResponse(xml);
		responseXml = xml;				
	}

	private String getRequestElementName() throws AsnException
	{
		// Maps queryType to the element name that forms both the request name (plus QueryRq) and
		// the record name (plus Ret).
		switch (queryType)
		{
		case 1:
			return "Vendor";
		case 2:
			return "Employee";
		case 3:
			return "Bill";
		case 4:
			return "Invoice";
		case 5:
			return "CreditMemo";
		case 6:
			return "VendorCredit";
		case 7:
			return "SalesReceipt";
		case 8:
			return "PurchaseOrder";
		case 9:
			return "Check";
		case 10:
			return "CreditCardCredit";
		case 11:
			return "CreditCardCharge";
		case 12:
			return "Customer";
		case 13:
			return "Estimate";
		case 14:
			return "SalesOrder";
		case 15:
			return "TimeTracking";
		case 16:
			return "ReceivePayment";
		case 17:
			return "JournalEntry";
		case 18:
			// Item queries pick a subtype from the criteria's item type; 0 asks for all items and
			// 12 is not mapped.
			switch (searchCriteria.getItemType())
			{
			case 0:
				return "Item";
			case 1:
				return "ItemService";
			case 2:
				return "ItemInventory";
			case 3:
				return "ItemNonInventory";
			case 4:
				return "ItemPayment";
			case 5:
				return "ItemDiscount";
			case 6:
				return "ItemSalesTax";
			case 7:
				return "ItemSubtotal";
			case 8:
				return "ItemOtherCharge";
			case 9:
				return "ItemInventoryAssembly";
			case 10:
				return "ItemGroup";
			case 11:
				return "ItemSalesTaxGroup";
			case 13:
				return "ItemSites";
			default:
				// Unmapped item types fall back to typeName.
				return this.typeName;
			}
		case 19:
			return "Account";
		case 20:
			return "Deposit";
		case 21:
			return "InventoryAdjustment";
		case 22:
			return "PriceLevel";
		case 23:
			return "Class";
		case 24:
			return "CustomerType";
		case 25:
			return "JobType";
		case 26:
			return "PaymentMethod";
		case 27:
			return "PayrollItemWage";
		case 28:
			return "SalesTaxCode";
		case 29:
			return "ShipMethod";
		case 30:
			return "SalesRep";
		case 31:
			return "VendorType";
		case 32:
			return "BillToPay";
		case 33:
			return "ItemAssembliesCanBuild";
		case 34:
			return "ListDeleted";
		case 35:
			return "Preferences";
		case 36:
			return "ReceivePaymentToDeposit";
		case 37:
			return "SalesTaxPaymentCheck";
		case 38:
			return "TxnDeleted";
		case 39:
			return "ItemReceipt";	
		case 40:
			return "BillPaymentCheck";
		case 41:
			return "BillPaymentCreditCard";			
		case 42:
			return "Charge";			
		case 43:
			return "VehicleMileage";			
			
		}
		// Reached for 100, 101 and any other unmapped type.
		return this.typeName;
	}
	
	private String getResponseElementName() throws AsnException
	{
		if (queryType == 18)
		{
			// The asterisk is a wildcard that matchesRootName reads as any tag starting with Item
			// and ending with Ret, so all item subtypes are collected.
			return "Item*Ret";
		}
		else
		{
			return getRequestElementName() + "Ret";
		}
	}
	
	private String getRequestQueryName() throws AsnException
	{
		return getRequestElementName() + "QueryRq";
	}
	
	boolean usesNameStyleFilter()
	{
		// These types are filtered by name, ListID and active status rather than by reference
		// number.
		return (queryType == 12 ||
				queryType == 1 ||
				queryType == 2 ||
				queryType == 101 ||
				queryType == 18 ||
				queryType == 22 ||
				queryType == 23 ||
				queryType == 24 ||
				queryType == 25 ||
				queryType == 26 ||
				queryType == 27 ||
				queryType == 28 ||
				queryType == 29 ||
				queryType == 30 ||
				queryType == 31 ||
				queryType == 19
		);		
	}
	
	boolean usesRefNumberFilter()
	{
		// These types, including the generic type 100, use the reference number filter builder,
		// and iterate uses this list to decide whether to send IncludeLineItems.
		switch (queryType)
		{
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 13:
		case 14:
		case 16:
		case 17:
		case 20:
		case 21:
		case 37:
		case 39:
		case 40:
		case 41:
		case 42:
		case 100:
			return true;
		default:
			return false;
		}
	}
		
	private String buildModifiedDateFilter()
	{
		// Outputs nothing when both bounds are empty. Either bound may appear alone, e.g. a start
		// date alone gives only FromModifiedDate inside the wrapper.
		String xml = "";
		if (!searchCriteria.getModifiedDateStart().equals("") || !searchCriteria.getModifiedDateEnd().equals(""))
		{
			xml += ("<" + modifiedDateRangeFilterName + ">");
			if (!searchCriteria.getModifiedDateStart().equals("") )
			{
				xml += "<FromModifiedDate>" + XmlValueReader.escapeXml(searchCriteria.getModifiedDateStart()) + "</FromModifiedDate>";
			}
			if (!searchCriteria.getModifiedDateEnd().equals("") )
			{
				xml += "<ToModifiedDate>" + XmlValueReader.escapeXml(searchCriteria.getModifiedDateEnd()) + "</ToModifiedDate>";
			}
			xml += ("</" + modifiedDateRangeFilterName + ">");
		}
		return xml;
	}
	
	private String buildTxnDateFilter()
	{
		// Same shape as the modified-date filter, using the configurable transaction-date wrapper
		// name.
		String xml = "";
		if (!searchCriteria.getTransactionDateStart().equals("") || !searchCriteria.getTransactionDateEnd().equals(""))
		{
			xml += ("<" + txnDateRangeFilterName + ">");
			if (!searchCriteria.getTransactionDateStart().equals("") )
			{
				xml += "<FromTxnDate>" + XmlValueReader.escapeXml(searchCriteria.getTransactionDateStart()) + "</FromTxnDate>";
			}
			if (!searchCriteria.getTransactionDateEnd().equals("") )
			{
				xml += "<ToTxnDate>" + XmlValueReader.escapeXml(searchCriteria.getTransactionDateEnd()) + "</ToTxnDate>";
			}
			xml += ("</" + txnDateRangeFilterName + ">");
		}
		return xml;
	}
	
	private String buildTimeTrackingEntityFilter() throws AsnException
	{
		String xml = "";
		
		// MaxReturned comes first, then the date ranges, then the entity filters, and this order
		// is kept in the output.
		if (maxReturned != 0)
		{		
			xml += ("<MaxReturned>" + maxReturned + "</MaxReturned>");
		}
		
		xml += buildModifiedDateFilter();
		xml += buildTxnDateFilter();
		
		// If both name and ListID are set, two separate TimeTrackingEntityFilter elements are
		// added, name first.
		if (!searchCriteria.getEntityName().equals("") )
		{
			xml += "<TimeTrackingEntityFilter><FullName>" + XmlValueReader.escapeXml(searchCriteria.getEntityName()) + "</FullName></TimeTrackingEntityFilter>";
		}
		if (!searchCriteria.getEntityId().equals("") )
		{
			xml += "<TimeTrackingEntityFilter><ListID>" + XmlValueReader.escapeXml(searchCriteria.getEntityId()) + "</ListID></TimeTrackingEntityFilter>";
		}		
		
		return xml;
	}
	
	private String buildTimeTrackingFilter() throws AsnException
	{
		// Filters type 43 by page size and the two date ranges only; the entity fields are not
		// used.
		String xml = "";
		
		if (maxReturned != 0)
		{		
			xml += ("<MaxReturned>" + maxReturned + "</MaxReturned>");
		}
		
		xml += buildModifiedDateFilter();
		xml += buildTxnDateFilter();
		
		return xml;
	}

	/**
	 * Builds the filters for list types: page size, identity, active status, modified dates, a
	 * single name match, and type-specific extras.
	 */
	private String buildNameFilter() throws AsnException
	{
		String xml = "";
		
		if (maxReturned != 0)
		{		
			xml += ("<MaxReturned>" + maxReturned + "</MaxReturned>");
		}
		
		if (!searchCriteria.getEntityName().equals("") )
		{
			xml += "<FullName>" + XmlValueReader.escapeXml(searchCriteria.getEntityName()) + "</FullName>";
		}
		if (!searchCriteria.getEntityId().equals("") )
		{
			xml += "<ListID>" + XmlValueReader.escapeXml(searchCriteria.getEntityId()) + "</ListID>";
		}
		
		// 1, 2 and 3 map to ActiveOnly, InactiveOnly and All; any other value adds no ActiveStatus
		// element.
		if (searchCriteria.getActiveStatus() == 1)
		{
			xml += ("<ActiveStatus>ActiveOnly</ActiveStatus>");
		}
		if (searchCriteria.getActiveStatus() == 2)
		{
			xml += ("<ActiveStatus>InactiveOnly</ActiveStatus>");
		}
		if (searchCriteria.getActiveStatus() == 3)
		{
			xml += ("<ActiveStatus>All</ActiveStatus>");
		}
		
		// Unlike the transaction builders, the modified-date bounds are written inline here,
		// without the wrapper element.
		if (!searchCriteria.getModifiedDateStart().equals("") )
		{
			xml += "<FromModifiedDate>" + XmlValueReader.escapeXml(searchCriteria.getModifiedDateStart()) + "</FromModifiedDate>";
		}
		if (!searchCriteria.getModifiedDateEnd().equals("") )
		{
			xml += "<ToModifiedDate>" + XmlValueReader.escapeXml(searchCriteria.getModifiedDateEnd()) + "</ToModifiedDate>";
		}

		
		// Only one name filter is sent, tried in the order Contains, StartsWith, EndsWith, then
		// range. For example, with both Contains "ab" and StartsWith "x" set, only Contains "ab"
		// is sent.
		if ( !searchCriteria.getNameContains().equals("") )
		{
			xml += ("<NameFilter><MatchCriterion>Contains</MatchCriterion>"
					+ "<Name>" + XmlValueReader.escapeXml(searchCriteria.getNameContains()) + "</Name></NameFilter>");
		}
		else if ( !searchCriteria.getNameStartsWith().equals("") )
		{
			xml += ("<NameFilter><MatchCriterion>StartsWith</MatchCriterion>"
					+ "<Name>" + XmlValueReader.escapeXml(searchCriteria.getNameStartsWith()) + "</Name></NameFilter>");
		}
		else if ( !searchCriteria.getNameEndsWith().equals("") )
		{
			xml += ("<NameFilter><MatchCriterion>EndsWith</MatchCriterion>"
					+ "<Name>" + XmlValueReader.escapeXml(searchCriteria.getNameEndsWith()) + "</Name></NameFilter>");
		}
		else
		{
			if ( !searchCriteria.getNameRangeStart().equals("")
					|| !searchCriteria.getNameRangeEnd().equals(""))
			{
				xml += "<NameRangeFilter>";
				if ( !searchCriteria.getNameRangeStart().equals("") )
				{
					xml += "<FromName>" + XmlValueReader.escapeXml(searchCriteria.getNameRangeStart()) + "</FromName>";
				}
				if ( !searchCriteria.getNameRangeEnd().equals("") )
				{
					xml += "<ToName>" + XmlValueReader.escapeXml(searchCriteria.getNameRangeEnd()) + "</ToName>";
				}
				xml += "</NameRangeFilter>";
			}
		}
		// AccountType is sent only for Account queries (19) with a nonzero account type, using the
		// name from the criteria.
		if (queryType == 19)
		{		
			if (searchCriteria.getAccountType() != 0)
			{
				xml += "<AccountType>" + searchCriteria.getAccountTypeName() + "</AccountType>";
			}
		}
		
		// The currency filter needs version 8.0; when both are set, the ListID wins over the name.
		if (isVersionAtLeast("8.0"))
		{
			if (searchCriteria.getCurrencyId().length() > 0)
			{
				xml += "<CurrencyFilter><ListID>" +
				XmlValueReader.escapeXml(searchCriteria.getCurrencyId()) + "</ListID></CurrencyFilter>";
			}
			else if (searchCriteria.getCurrencyName().length() > 0)
			{
				xml += "<CurrencyFilter><FullName>" +
				XmlValueReader.escapeXml(searchCriteria.getCurrencyName()) + "</FullName></CurrencyFilter>";
			}
		}
		
		if ( queryType == 12
				|| queryType == 1 )
		{
			if (searchCriteria.getTotalBalanceMinimum().length() > 0 &&
				searchCriteria.getTotalBalanceMaximum().length() > 0 &&
				searchCriteria.getTotalBalance().length() > 0)
			{
				throw new QbException(501, "Only one of TotalBalanceMinimum, TotalBalanceMaximum and TotalBalance may be specified");
			}
			// Each bound that is set adds its own TotalBalanceFilter, so a minimum of 10 and a
			// maximum of 50 produce two filters with GreaterThanEqual and LessThanEqual.
			if (searchCriteria.getTotalBalanceMinimum().length() > 0)
			{
				xml += "<TotalBalanceFilter><Operator>GreaterThanEqual</Operator><Amount>" + XmlValueReader.escapeXml(searchCriteria.getTotalBalanceMinimum()) + "</Amount></TotalBalanceFilter>";
			}
			if (searchCriteria.getTotalBalanceMaximum().length() > 0)
			{
				xml += "<TotalBalanceFilter><Operator>LessThanEqual</Operator><Amount>" + XmlValueReader.escapeXml(searchCriteria.getTotalBalanceMaximum()) + "</Amount></TotalBalanceFilter>";
			}
			if (searchCriteria.getTotalBalance().length() > 0)
			{
				xml += "<TotalBalanceFilter><Operator>Equal</Operator><Amount>" + XmlValueReader.escapeXml(searchCriteria.getTotalBalance()) + "</Amount></TotalBalanceFilter>";
			}
		}
		// In names-only mode from version 4.0, each record is limited to ListID, FullName and
		// Name. buildIncludeRetElements then adds nothing, because it skips names-only mode.
		if (retrieveNamesOnly && isVersionAtLeast("4.0"))
		{
			xml += "<IncludeRetElement>ListID</IncludeRetElement>";
			xml += "<IncludeRetElement>FullName</IncludeRetElement>";
			xml += "<IncludeRetElement>Name</IncludeRetElement>";				
		}

		return xml;
	}
	
	/**
	 * An exact RefNumber replaces every other transaction filter; otherwise page size, dates,
	 * references, reference-number matching and paid status are combined.
	 */
	private String buildRefNumberFilter() throws AsnException
	{
		String xml = "";
		
		if ( !searchCriteria.getRefNumber().equals("") )
		{
			// Checked before any output, so an invalid combination throws without a partial
			// request.
			if ( refNumberCaseSensitive && !isVersionAtLeast("4.0") )
			{
				throw new QbException(752, "QBXMLVersion must be 4.0 or greater to use case-sensitive reference numbers.");
			}
			xml += (refNumberCaseSensitive ? "<RefNumberCaseSensitive>" : "<RefNumber>");
			xml += XmlValueReader.escapeXml(searchCriteria.getRefNumber());
			xml += (refNumberCaseSensitive ? "</RefNumberCaseSensitive>" : "</RefNumber>");
			
			// Type 42 never gets IncludeLineItems; the other types get it only without signon and
			// while includeLineItems is true.
			if (queryType != 42)
			{
				if (!isSignonRequired() && getIncludeLineItems())
				{
					xml += "<IncludeLineItems>true</IncludeLineItems>";
				}
			}
			
			// Component lines are controlled only for a generic BuildAssembly query with line
			// items turned off.
			if ( !getIncludeLineItems() && queryType == 100 && typeName.equals("BuildAssembly"))
			{
				xml += "<IncludeComponentLineItems>" + (isIncludeComponentLineItems() ? "true" : "false") + "</IncludeComponentLineItems>";						
			}
			
			if (shouldIncludeLinkedTxns())
			{
				xml += "<IncludeLinkedTxns>true</IncludeLinkedTxns>";
			}
		}
		else
		{
			// MaxReturned is written only in this branch; an exact RefNumber search sends no page
			// size.
			if (maxReturned != 0)
			{		
				xml += ("<MaxReturned>" + maxReturned + "</MaxReturned>");
			}
			
			xml += buildModifiedDateFilter();
			xml += buildTxnDateFilter();
			
			
		
			// FindWithChildren switches to the WithChildren forms of FullName and ListID, which
			// match the entity and its sub-entities.
			if (!searchCriteria.getEntityName().equals("") )
			{
				if (findWithChildren)
				{
					xml += "<" + entityFilterName + "><FullNameWithChildren>" + XmlValueReader.escapeXml(searchCriteria.getEntityName()) + "</FullNameWithChildren></" + entityFilterName + ">";					
				}
				else
				{
					xml += "<" + entityFilterName + "><FullName>" + XmlValueReader.escapeXml(searchCriteria.getEntityName()) + "</FullName></" + entityFilterName + ">";
				}
			}
			
			if (!searchCriteria.getEntityId().equals("") )
			{
				// Searching by entity ListID needs version 2.0, while searching by entity name has
				// no such check.
				if (!isVersionAtLeast("2.0"))
				{ 
					throw new QbException(752, "QBXMLVersion must be 2.0 or greater to search by EntityId.");
				}
				if (findWithChildren)
				{
					xml += "<" + entityFilterName + "><ListIDWithChildren>" + XmlValueReader.escapeXml(searchCriteria.getEntityId()) + "</ListIDWithChildren></" + entityFilterName + ">";				
				}
				else
				{
					xml += "<" + entityFilterName + "><ListID>" + XmlValueReader.escapeXml(searchCriteria.getEntityId()) + "</ListID></" + entityFilterName + ">";
				}
			}
			
			// Name and ListID each add their own filter element when both are set; the item and
			// class filters below follow the same rule.
			if (!searchCriteria.getAccountName().equals("") )
			{
				xml += "<" + accountFilterName + "><FullName>" + XmlValueReader.escapeXml(searchCriteria.getAccountName()) + "</FullName></" + accountFilterName + ">";
			}						
			if (!searchCriteria.getAccountId().equals("") )
			{
				xml += "<" + accountFilterName + "><ListID>" + XmlValueReader.escapeXml(searchCriteria.getAccountId()) + "</ListID></" + accountFilterName + ">";
			}

			
			if (!searchCriteria.getItemName().equals("") )
			{
				xml += "<" + itemFilterName + "><FullName>" + XmlValueReader.escapeXml(searchCriteria.getItemName()) + "</FullName></" + itemFilterName + ">";
			}						
			if (!searchCriteria.getItemId().equals("") )
			{
				xml += "<" + itemFilterName + "><ListID>" + XmlValueReader.escapeXml(searchCriteria.getItemId()) + "</ListID></" + itemFilterName + ">";
			}

			if (!searchCriteria.getClassName().equals("") )
			{
				xml += "<" + classFilterName + "><FullName>" + XmlValueReader.escapeXml(searchCriteria.getClassName()) + "</FullName></" + classFilterName + ">";
			}						
			if (!searchCriteria.getClassId().equals("") )
			{
				xml += "<" + classFilterName + "><ListID>" + XmlValueReader.escapeXml(searchCriteria.getClassId()) + "</ListID></" + classFilterName + ">";
			}
						
			// As with names, only the first non-empty of Contains, StartsWith and EndsWith is
			// used, and the From/To range only when all three are empty.
			if ( !searchCriteria.getRefNumberContains().equals("") )
			{
				xml += ("<RefNumberFilter><MatchCriterion>Contains</MatchCriterion>"
						+ "<RefNumber>" + XmlValueReader.escapeXml(searchCriteria.getRefNumberContains()) + "</RefNumber></RefNumberFilter>");
			}
			else if ( !searchCriteria.getRefNumberStartsWith().equals("") )
			{
				xml += ("<RefNumberFilter><MatchCriterion>StartsWith</MatchCriterion>"
						+ "<RefNumber>" + XmlValueReader.escapeXml(searchCriteria.getRefNumberStartsWith()) + "</RefNumber></RefNumberFilter>");
			}
			else if ( !searchCriteria.getRefNumberEndsWith().equals("") )
			{
				xml += ("<RefNumberFilter><MatchCriterion>EndsWith</MatchCriterion>"
						+ "<RefNumber>" + XmlValueReader.escapeXml(searchCriteria.getRefNumberEndsWith()) + "</RefNumber></RefNumberFilter>");
			}
			else
			{
				if ( !searchCriteria.getRefNumberStart().equals("")
						|| !searchCriteria.getRefNumberEnd().equals(""))
				{
					xml += "<RefNumberRangeFilter>";
					if ( !searchCriteria.getRefNumberStart().equals("") )
					{
						xml += "<FromRefNumber>" + XmlValueReader.escapeXml(searchCriteria.getRefNumberStart()) + "</FromRefNumber>";
					}
					if ( !searchCriteria.getRefNumberEnd().equals("") )
					{
						xml += "<ToRefNumber>" + XmlValueReader.escapeXml(searchCriteria.getRefNumberEnd()) + "</ToRefNumber>";
					}
					xml += "</RefNumberRangeFilter>";
				}
			}
			
			// Paid status applies only to Invoice, Bill and Charge; 2 gives PaidOnly, 3 gives
			// NotPaidOnly, and other values add nothing.
			if ( queryType == 4
					|| queryType == 3
					|| queryType == 42)
			{
				if (searchCriteria.getPaidStatus() == 2)
				{
					xml += ("<PaidStatus>PaidOnly</PaidStatus>");
				}
				if (searchCriteria.getPaidStatus() == 3)
				{
					xml += ("<PaidStatus>NotPaidOnly</PaidStatus>");
				}
			}
			
			if (queryType != 42)
			{
				if (!isSignonRequired() && getIncludeLineItems())
				{
					xml += "<IncludeLineItems>true</IncludeLineItems>";
				}
			}
			
			if ( !getIncludeLineItems() && queryType == 100 && typeName.equals("BuildAssembly"))
			{
				xml += "<IncludeComponentLineItems>" + (isIncludeComponentLineItems() ? "true" : "false") + "</IncludeComponentLineItems>";						
			}
			
			// The detail level is sent only for a generic query whose typeName is Transaction.
			if (!StringUtils.isEmpty(transactionDetailLevel) && queryType == 100 && typeName.equals("Transaction"))
			{
				xml += "<TransactionDetailLevelFilter>" + XmlValueReader.escapeXml(transactionDetailLevel) + "</TransactionDetailLevelFilter>";									
			}
			
			if (shouldIncludeLinkedTxns())
			{
				xml += "<IncludeLinkedTxns>true</IncludeLinkedTxns>";
			}
		}
		
		return xml;
	}

	// parses a response and stores the returned records as results
	private void parseResponse(String xml) throws AsnException
	{
		SearchResponseParser parser = new SearchResponseParser();
		// With signon required, the status scan looks at SignonMsgsRs before the prefixed MsgsRs
		// element.
		parser.setSignonFirst(isSignonRequired());
		parser.tolerateNotFound = tolerateNotFound;
		parser.setPrefix(getMessagePrefix());
		// The record element name also selects the wildcard matching used for items.
		int statusCode = parser.parseResponse(xml, getResponseElementName());
		// Status 0 and 1 continue without an exception or warning; higher codes go through
		// createStatusException.
		if (statusCode > 1)
		{
			QbException error = createStatusException(statusCode, parser.statusMessage, 4);
			if (error != null && error.getCode() != 0)
			{
				// Warning statuses are recorded and parsing continues, while any other nonzero
				// code is thrown before results change.
				if (!isWarningStatus(statusCode))
				{
					throw error;
				}
				addWarning(statusCode, error.getMessage());
			}
		}
		// Records, ids and values are paired by index; if the id or value list is shorter, the
		// missing entry becomes an empty string.
		results = new Vector();
		for (int i = 0; i < parser.records.size(); i++)
		{
			String id = i < parser.ids.size() ? (String)parser.ids.elementAt(i) : "";
			String value = i < parser.values.size() ? (String)parser.values.elementAt(i) : "";
			results.addElement(new SearchResult(id, value, (String)parser.records.elementAt(i)));
		}
		// The iterator state is replaced from every reply, so a reply without iterator attributes
		// clears it.
		setIteratorId(parser.iteratorId);
		setRemainingCount(parser.remainingCount);
		resultCount = parser.retCount;
	}
	

	/**
	 * Walks XmlReader events to copy each record element as text and to pull from it the first
	 * TxnID or ListID and a display name. The handler's flags change at element boundaries, so the
	 * callbacks depend on XmlReader's event order.
	 */
	class SearchResponseParser implements XmlHandler
	{
		/**
		 * When true, the status scan checks SignonMsgsRs first, and status 530 can be tolerated.
		 */
		boolean signonFirst = false;
		public void setSignonFirst(boolean signonFirst)
		{
			this.signonFirst = signonFirst;
		}

		private String prefix;
		public void setPrefix(String prefix)
		{
			this.prefix = prefix;
		}

		public boolean tolerateNotFound  = false;
		public String statusMessage;
	
		/**
		 * Nesting level of the current element, counted from 1 at the document root.
		 */
		private int depth = 0;
		public String iteratorId = "";
		public int retCount = 0;
		public int remainingCount = 0;
		String xml;
		XmlReader xmlReader;
		/**
		 * Record element name, possibly the Item*Ret wildcard; set by parseResponse before each
		 * parse.
		 */
		String rootName;
	
		/**
		 * searchingForRecord and inRecord alternate, so only one record is captured at a time.
		 * expectingId and expectingValue pick out the first TxnID or ListID in that record.
		 */
		boolean searchingForRecord;
		boolean inRecord;	
		boolean expectingId;
		boolean expectingValue;

		/**
		 * Parallel lists: records holds the copied record text, ids the first id text, and values
		 * the display name, one entry per id.
		 */
		public Vector records = new Vector();
		public Vector ids = new Vector();
		public Vector values = new Vector();
		ByteStream xmlBuilder;
		/**
		 * Local names of the currently open elements, pushed on start and popped on end, used to
		 * check whether a name field is a direct child of the record.
		 */
		private Vector elementStack = new Vector();
		/**
		 * inFullName appends character data to the last value. matchingNameField stays true until
		 * a name is taken or a TxnID is seen. inNameValue marks that a Name was taken and a
		 * following FullName may replace it.
		 */
		boolean inFullName;
		boolean matchingNameField;
		boolean inNameValue;
		/**
		 * Kept during the event parse and thrown after it, since the handler callbacks cannot
		 * throw checked exceptions.
		 */
		private AsnException parseError;

					
		public SearchResponseParser()
		{
		}
		
		/**
		 * Byte values used to write tags into xmlBuilder.
		 */
		byte openTag = '<';
		byte closeTag = '>';
		byte slash = '/';
		
		public boolean matchesRootName(String startTag)
		{
			// An exact match always counts; the two special root names also accept the other tags
			// checked below.
			if ( rootName.equals(startTag) )
			{
				return true;
			}
			else
			{
				// For example, ItemServiceRet and ItemGroupRet both match Item*Ret.
				if (rootName.equals("Item*Ret"))
				{
					return (startTag.startsWith("Item") && startTag.endsWith("Ret"));
				}
				else if (rootName.equals("SalesRepRet"))
				{
					return (startTag.equals("SalesRepEntityRef"));
				}
			}
			return false;
		}
					
		@Override
		public void startElement(String namespaceURI, String localName, String qName, boolean isEmptyElement)
		{			
			depth++;
			// Every element opened at the third level overwrites all three values. A missing or
			// unparsable attribute falls back to empty or zero through its catch block.
			if (depth == 3)
			{
				// read the ret count, iterator id and remaining count, if present
				try
				{
					iteratorId = xmlReader.getAttribute("iteratorID");
				}
				catch (Exception e)
				{
					iteratorId = "";
				}
				
				try
				{
					String retCountStr = xmlReader.getAttribute("retCount");
					// For example, "25" gives 25, an empty string gives 0, and "abc" throws
					// NumberFormatException, which the catch turns into 0.
					retCount = (retCountStr.length() == 0) ? 0 : Integer.parseInt(retCountStr);
				}
				catch (Exception e)
				{
					retCount = 0;
				}
				
				try
				{
					String remainingCountStr = xmlReader.getAttribute("iteratorRemainingCount");
					remainingCount = (remainingCountStr.length() == 0) ? 0 : Integer.parseInt(remainingCountStr);
				}
				catch (Exception e)
				{
					remainingCount = 0;
				}
			}
			
			if (searchingForRecord)
			{
				// Elements outside records are skipped until a matching record start is found.
				if (matchesRootName(localName))
				{
					// Each record gets a fresh buffer and fresh id and name flags, so nothing
					// carries over from the previous record.
					xmlBuilder = new ByteStream();				
			        searchingForRecord = false;
			        inRecord = true;
					
					expectingId = true;
					expectingValue = false;
					matchingNameField = true;
					inFullName = false;
					inNameValue = false;

					// Tags are written with only their local name, so attributes of the original
					// elements are not kept in the copied record.
					xmlBuilder.writeBytes(new byte[] { openTag });				
					xmlBuilder.append(StringUtils.escapeXml(localName));			
					xmlBuilder.writeByte(closeTag);					
				}					
			}
			else if ( inRecord )
			{				
				// Only the first TxnID or ListID counts. A TxnID also turns off name capture, so
				// transactions get an empty value while list records get their name.
				if ( expectingId && localName != null
						&& (localName.equals("TxnID") || localName.equals("ListID")) )
				{
					expectingId = false;
					expectingValue = true;
					if (localName.equals("TxnID"))
					{
						matchingNameField = false;
					}					
				}
				
				// If a Name was taken and the very next element is FullName, the collected Name
				// text is cleared and FullName is used instead.
				if (inNameValue)
				{
					inNameValue = false;
					if (localName != null && localName.equals("FullName"))
					{
						this.inFullName = true;
						values.setElementAt("", values.size() - 1);						
					}
				}

				// A name field counts only when its parent, the top of elementStack, is the record
				// element, so names inside nested references are ignored.
				if (matchingNameField && localName != null
						&& (localName.equals("FullName") 
								|| localName.equals("Name")) 
						&& matchesRootName((String)elementStack.get((elementStack.size() - 1))))
				{
					matchingNameField = false;
					this.inFullName = true;	
					if (localName.equals("Name"))
					{
						inNameValue = true;
					}
				}


				// Every element inside a record is copied, including the TxnID, ListID and name
				// elements.
				xmlBuilder.writeByte(openTag);				
				xmlBuilder.append(StringUtils.escapeXml(localName));			
				xmlBuilder.writeByte(closeTag);														
			}
			// Pushed for every element, inside records or not, so that the pop in endElement stays
			// balanced.
			elementStack.add(localName);
		}
		
		@Override
		public void characters(String value)
		{
	        if ( inRecord) 
	        {
				// The text is copied into the record as it arrives from the reader.
				xmlBuilder.append(value);			        	
	        }
	        // The first text after the id element becomes the id, with an empty value entry added
	        // at the same time, so ids and values keep matching indexes.
	        if ( expectingValue)
	        {
				ids.add(value);
				values.add("");
				expectingValue = false;
	        }
			// Name text may come in several chunks, so each chunk is unescaped and appended to the
			// last value.
			if ( inFullName )
			{
				int idx = values.size() - 1;
				if (idx >= 0)
				{
					String prev = (String)values.elementAt(idx);
					String s = prev + XmlValueReader.unescapeXml(value);
					values.setElementAt(s  , idx);
				}
				else
				{
					// Reached only if name text comes before any id; it then starts a value with
					// no matching id.
					values.addElement(XmlValueReader.unescapeXml(value));
				}
				
			}
		}
		
		/**
		 * This callback and the other empty ones below do nothing; the attributes this parser
		 * needs are read from xmlReader in startElement.
		 */
		@Override
		public void onComment(String s)
		{
			
		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName, boolean isEmptyElement)
		{
			// if in a record, continue building it.
			if ( inRecord )
			{							
				xmlBuilder.writeByte(openTag);
				xmlBuilder.writeByte(slash);
				xmlBuilder.append(StringUtils.escapeXml(localName));
				xmlBuilder.writeByte(closeTag);
	
				// The closing tag is written before this check, so a finished record contains its
				// own end tag.
				if (matchesRootName(localName))
				{
					// A record with no id text would leave ids and values out of step with
					// records, so the error is kept and thrown after the parse.
					if ( expectingValue )
					{
						parseError = new QbException(901, "Internal Error: Failed to find ID.");						
					}
					
					String xml = xmlBuilder.toString();
					records.add(xml);					
					searchingForRecord = true;
					inRecord = false;
				}
				else if ( this.inFullName  &&  localName != null &&
						( localName.equals("Name") || localName.equals("FullName") ) )
				{
					this.inFullName = false;
				}
			}
			
			// Popped for every end tag, the same way startElement pushes for every start tag.
			elementStack.removeElementAt(elementStack.size() - 1);
			depth--;
		}
		
		@Override
	    public void onProcessingInstruction(String s)
	    {
	    	
	    }
	    
		@Override
	    public void onError(int errorCode, String message)
	    {
	    	
	    }
	    
		@Override
	    public void onAttributes(String qName, String []attrs)
	    {
	    	
	    }
	    
		@Override
	    public void onCdata(String s)
	    {
	    	
	    }
	    
		@Override
	    public void onEntity(String s)
	    {
	    	
	    }

		@Override
	    public void onDoctype(String s)
	    {
	    	
	    }

		@Override
		public void onAttribute(String s1, String s2)
		{
			
		}

		@Override
		public void onNotation(String s1, String s2)
		{
			
		}

		public int requireFound(int index) throws Exception
		{
			// Converts a failed indexOf into an exception, which parseResponse reports as a 901
			// parse error.
			if (index == -1)
			{
				throw new Exception("Failure to parse string.");
			}
			return index;
		}
				
		private boolean isNotRootElement(String xml)
		{
			// Decides whether the text begins with a record element instead of a full response, in
			// which case there is no status element to read.
			if (rootName.contains("*"))
			{
				// For the wildcard, the first tag's text between < and > is tested; if no tag is
				// found, the text counts as a full response.
				int i = xml.indexOf("<");
				if (i != -1)
				{
					int j = xml.indexOf(">", i);
					if (j != -1)
					{
						return (!matchesRootName(xml.substring(i + 1, j)));						
					}
				}
				return true;
			}
			// Plain names use a prefix test, e.g. "<CustomerRet>..." with root CustomerRet skips
			// the status scan.
			return !xml.startsWith("<" + rootName);
		}
				
		

		private int readStatus(String s, String msgsRsText) throws Exception
		{
			// scan for the MsgsRs element, then read the status code.
			int i = requireFound(s.indexOf(msgsRsText));
			// The statusCode attribute is searched only after the MsgsRs element, so a code from
			// an earlier element is not picked up.
			int j = requireFound(s.indexOf("statusCode=\"", i)) + ("statusCode=\"").length();
			int k = requireFound(s.indexOf("\"", j));
			String status = ByteStrings.substring(s, j, k);						
			int statusCode = 0;
			// A status of exactly "0" keeps statusMessage unchanged; any other text must parse as
			// an integer, or the error becomes a 901.
			if ( !status.equals("0"))
			{
				statusCode = Integer.parseInt(status);
				j = requireFound(s.indexOf("statusMessage=\"")) + ("statusMessage=\"").length();
				k = requireFound(s.indexOf("\"", j));					
				statusMessage = XmlValueReader.unescapeXml(ByteStrings.substring(s, j, k));						
			}
			return statusCode;
		}
		
		public int parseResponse(String inputXml, String rootName) throws AsnException
		{
			int statusCode = 0;
	        try
	        {
				this.xml = inputXml;
				this.rootName = rootName;

				// Scan state and counters are reset so one parser instance starts each parse
				// clean.
				searchingForRecord = true;
		        inRecord = false;
				depth = 0;
		
				iteratorId = "";
				retCount = 0;
				remainingCount = 0;

				// Only the first 1000 characters are searched for the status.
				String firstPart = inputXml.length() > 1000 ? ByteStrings.substring(inputXml, 0, 1000) : inputXml;					
				// if the root is not found, parse the msgsRs element for a status code						
				if ( isNotRootElement(firstPart) )
				{					
					if (signonFirst)
					{
						statusCode = readStatus(firstPart, "SignonMsgsRs");
					}
					
					// The signon status takes priority; the prefixed MsgsRs status is read only
					// when the signon status is zero or was not checked.
					if (statusCode == 0)
					{
						statusCode = readStatus(firstPart, prefix + "MsgsRs");
					}
				}				
	        }
	        catch (Exception e)
	        {
	            // Any failure in the status scan, including missing attributes, is reported as
	            // this one 901 error.
	            String desc = "XML Parser Error in Search.";

	            throw new QbException(901, desc, "");
	        }
	
	        // With signon required and tolerateNotFound set, status 530 is treated as 0, so the
	        // reply is still parsed for records.
	        if (statusCode == 530 && signonFirst && tolerateNotFound)
	        {
	        	// tolerated status is treated as success
	        	statusCode = 0;
	        }
	        
	        // Records are parsed only when the status is zero; otherwise the lists stay empty and
	        // the caller decides between error and warning.
	        if (statusCode == 0)
	        {
				parseError = null;
				
				this.xmlReader = new XmlReader(this, new Object());
				xmlReader.setValidating(false);
				xmlReader.setPreserveWhitespace(true);
				xmlReader.parse(inputXml);
				
				// A missing id found during the event parse is reported only after XmlReader
				// finishes.
				if (parseError != null)
				{
					throw parseError;
				}				        
	        }
			return statusCode;
		}
	}


	String buildTypeFilter() throws AsnException
	{
		String xml = "";
		
		switch (queryType)
		{
		// BillToPay needs a payee; the AP account is optional.
		case 32:
			xml += buildEntityRef("PayeeEntityRef", searchCriteria.getEntityId(), searchCriteria.getEntityName(), true);
			xml += buildEntityRef("APAccountRef", searchCriteria.getAccountId(), searchCriteria.getAccountName());
			// DueDate is always written, even when the date is empty.
			xml += "<DueDate>" + XmlValueReader.escapeXml(searchCriteria.getDate()) + "</DueDate>";
			break;
		// ItemAssembliesCanBuild requires both the assembly reference and a date, and throws 201
		// when either is missing.
		case 33:
			xml += buildEntityRef("ItemInventoryAssemblyRef", searchCriteria.getEntityId(), searchCriteria.getEntityName(), true);
			if (searchCriteria.getDate().length() == 0)
			{
				throw new QbException(201, "Date is required for ItemAssembliesCanBuild queries.");							
			}
			xml += "<TxnDate>" + XmlValueReader.escapeXml(searchCriteria.getDate()) + "</TxnDate>";						
			break;
		case 38:
		case 34:
			if ( searchCriteria.getDeletionType().length() == 0 )
			{	
				throw new QbException(201, "DeletionType is required for " + (queryType == 34 ? "ListDeleted" : "TxnDeleted") + " queries.");							
			}
			// Each comma-separated deletion type becomes its own element, e.g. "Customer,Vendor"
			// with type 34 gives two ListDelType elements.
			String[] dels = ByteStrings.splitString(searchCriteria.getDeletionType(), ",", true, false);
			for (int k = 0; k < dels.length; k++)
			{
				if (queryType == 34)
				{
					xml += "<ListDelType>" + XmlValueReader.escapeXml(dels[k]) + "</ListDelType>";
				}
				else
				{
					xml += "<TxnDelType>" + XmlValueReader.escapeXml(dels[k]) + "</TxnDelType>";
				}
			}
			
			// Both FromDeletedDate and ToDeletedDate are written when either one is set, so one of
			// them may be empty.
			if (searchCriteria.getTransactionDateStart().length() > 0 || searchCriteria.getTransactionDateEnd().length() > 0)
			{
				xml += "<DeletedDateRangeFilter>";
				xml += "<FromDeletedDate>" + XmlValueReader.escapeXml(searchCriteria.getTransactionDateStart()) + "</FromDeletedDate>";
				xml += "<ToDeletedDate>" + XmlValueReader.escapeXml(searchCriteria.getTransactionDateEnd()) + "</ToDeletedDate>";
				xml += "</DeletedDateRangeFilter>";
			}

			break;
		}
		
		return xml;
	}



	String buildEntityRef(String entityRefElementName, String listId, String fullName)
	{
		// Same as the four-argument form with the reference optional, so empty values produce an
		// empty string.
		return buildEntityRef(entityRefElementName, listId, fullName, false);
	}
				
	String buildEntityRef(String entityRefElementName, String listId, String fullName, boolean isRequired)
	{
		String xml = "";
		// Empty values are tested before escaping, and when both are set the ListID comes before
		// the FullName.
		if (listId.length() > 0 || fullName.length() > 0)
		{
			listId = XmlValueReader.escapeXml(listId);
			fullName = XmlValueReader.escapeXml(fullName);
			xml += "<" + entityRefElementName + ">";
			if (listId.length() > 0)
			{
				xml += "<ListID>" + listId + "</ListID>";
			}
			if (fullName.length() > 0)
			{
				xml += "<FullName>" + fullName + "</FullName>";
			}
			xml += "</" + entityRefElementName + ">";
		}
		else if (isRequired)
		{
			throw new QbException(201, entityRefElementName + " must be specified for this transaction.");
		}
		
		return xml;		
	}
	
	String buildIncludeRetElements()
	{
		String xml = "";
		// Needs version 4.0, names-only mode off, a non-empty list and a query type that
		// isValidQueryType accepts.
		if (isVersionAtLeast("4.0"))
		{
			if (!isRetrieveNamesOnly())
			{
				if (includeRetElements.length() > 0 && isValidQueryType())
				{
					String[] parts = ByteStrings.splitString(includeRetElements, ",", true, false);
					if (parts != null)
					{
						boolean gotListId = false;
						for (int i = 0; i < parts.length; i++)
						{
							if (compare(parts[i], "ListID") == 0)
							{
								gotListId = true;
							}
							xml += "<IncludeRetElement>" + XmlValueReader.escapeXml(parts[i]) + "</IncludeRetElement>";												
						}
						// ListID is always requested, e.g. "Name,FullName" gives Name, FullName,
						// then ListID.
						if (!gotListId)
						{
							xml += "<IncludeRetElement>ListID</IncludeRetElement>";																
						}
					}																	
				}						
			}
		}
		return xml;
	}
	
	boolean shouldIncludeLinkedTxns()
	{
		// Linked transactions are requested only for the listed transaction types and the generic
		// type 100, and only when the flag is set.
		if (includeLinkedTxns)
		{
			switch (queryType)
			{			
			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
			case 9:
			case 10:
			case 11:
			case 13:
			case 14:
			case 39:
			case 42:
			case 100: 
				return true;
			}			
		}
		return false;
	}
		
	@Override
	protected String getConfig(AccessContext context) throws AsnException
	{
		// Handles named settings: a get returns the value as text, and a set changes the field and
		// returns an empty string. Unknown names go to the base class.
		if (context.nameIs("ParseResponse"))
		{ 
			String xml = context.getValue();
			// Parses the given text into results and iterator state but does not store it in
			// responseXml.
			parseResponse(xml);
			return "";
		}
		else if (context.nameIs("SearchAggregate"))
		{
			// A get builds the request without sending it, which also clears iteratorId and
			// remainingCount. A set does nothing.
			if (context.isGet()) return buildRequestXml();
		}
		else if (context.nameIs("RefNumberCaseSensitive"))
		{
			if (context.isGet()) return refNumberCaseSensitive ? "True" : "False";
			refNumberCaseSensitive = context.getBooleanValue();
		}		
		else if (context.nameIs("EntityID"))
		{
			if (context.isGet()) return searchCriteria.getEntityId();
			searchCriteria.setEntityId(context.getValue());
		}				
		else if (context.nameIs("IterateResults"))
		{
			if (context.isGet()) return iterateResults ? "True" : "False";
			iterateResults = context.getBooleanValue();
		}		
		else if (context.nameIs("IteratorId"))
		{
			if (context.isGet()) return getIteratorId();			
			setIteratorId(context.getValue());
		}
		else if (context.nameIs("FindWithChildren"))
		{
			if (context.isGet()) return findWithChildren ? "True" : "False";
			findWithChildren = context.getBooleanValue();
		}				
		else if (context.nameIs("DeletionType"))
		{
			// Settings that reach into searchCriteria recreate it first if it is null.
			if (searchCriteria == null)
			{
				searchCriteria = new QbSearchCriteria();
			}
			if (context.isGet()) return searchCriteria.getDeletionType();
			searchCriteria.setDeletionType(context.getValue());
		}				
		else if (context.nameIs("Date"))
		{
			if (searchCriteria == null)
			{
				searchCriteria = new QbSearchCriteria();
			}
			if (context.isGet()) return searchCriteria.getDate();
			searchCriteria.setDate(context.getValue());
		}				
		else if (context.nameIs("CurrencyId"))
		{
			if (searchCriteria == null)
			{
				searchCriteria = new QbSearchCriteria();
			}
			if (context.isGet()) 
				return searchCriteria.getCurrencyId();
			searchCriteria.setCurrencyId(context.getValue());
		}				
		else if (context.nameIs("CurrencyName"))
		{
			if (searchCriteria == null)
			{
				searchCriteria = new QbSearchCriteria();
			}
			if (context.isGet()) 
				return searchCriteria.getCurrencyName();
			searchCriteria.setCurrencyName(context.getValue());
		}				

		else if (context.nameIs("RetrieveNamesOnly"))
		{
			if (context.isGet()) return retrieveNamesOnly ? "True" : "False";
			retrieveNamesOnly = context.getBooleanValue();			
		}
		else if (context.nameIs("IncludeComponentLineItems"))
		{
			if (context.isGet()) return includeComponentLineItems ? "True" : "False";
			includeComponentLineItems = context.getBooleanValue();
		}
		else if (context.nameIs("TxnDateRangeFilterName"))
		{
			if (context.isGet()) return txnDateRangeFilterName;
			txnDateRangeFilterName = context.getValue();
		}
		else if (context.nameIs("ModifiedDateRangeFilterName"))
		{
			if (context.isGet()) return modifiedDateRangeFilterName;
			modifiedDateRangeFilterName = context.getValue();
		}
		else if (context.nameIs("TransactionDateStart"))
		{
			if (searchCriteria == null)
			{
				searchCriteria = new QbSearchCriteria();
			}
			if (context.isGet())
			{
				return searchCriteria.getTransactionDateStart();
			}
			else
			{
				searchCriteria.setTransactionDateStart(context.getValue());
			}
		}
		else if (context.nameIs("TransactionDateEnd"))
		{
			if (searchCriteria == null)
			{
				searchCriteria = new QbSearchCriteria();
			}
			if (context.isGet())
			{
				return searchCriteria.getTransactionDateEnd();
			}
			else
			{
				searchCriteria.setTransactionDateEnd(context.getValue());
			}
		}		
		else if (context.nameIs("IncludeRetElements"))
		{
			if (context.isGet()) return includeRetElements;
			includeRetElements = context.getValue();
		}						
		else if (context.nameIs("TotalBalance"))
		{
			if (searchCriteria == null)
			{
				searchCriteria = new QbSearchCriteria();
			}
			if (context.isGet()) return searchCriteria.getTotalBalance();
			searchCriteria.setTotalBalance(context.getValue());
		}						
		else if (context.nameIs("RawSearchCriteriaXML"))
		{
			if (context.isGet()) return rawCriteria;
			rawCriteria = context.getValue();
		}						
		else if (context.nameIs("StopIterator"))
		{
			// This get and the next two use String concatenation, so they return "true" or "false"
			// in lower case, unlike the "True"/"False" used above.
			if (context.isGet()) return ""+stopIterator;
			stopIterator = context.getBooleanValue();
		}						
		else if (context.nameIs("FullRequest"))
		{
			if (context.isGet()) return ""+fullRequest;
			fullRequest = context.getBooleanValue();
		}						
		else if (context.nameIs("MetaDataType"))
		{
			if (context.isGet()) return ""+metaDataType;
			metaDataType = context.getIntValue();
		}						
		else if (context.nameIs("ResultCount"))
		{
			// Read-only; a set is ignored and returns an empty string.
			if (context.isGet()) return ""+resultCount;
		}												
		else if (context.nameIs("TransactionDetailLevelFilter"))
		{
			if (context.isGet()) return transactionDetailLevel;
			transactionDetailLevel = context.getValue();
		}						
		else if (context.nameIs("AccountFilter"))
		{
			if (context.isGet())
			{
				return accountFilterName;
			}
			else
			{
				accountFilterName = context.getValue();
			}
		}
		else if (context.nameIs("ClassName"))
		{
			if (searchCriteria == null)
			{
				searchCriteria = new QbSearchCriteria();
			}
			if (context.isGet())
			{
				return searchCriteria.getClassName();
			}
			else
			{
				searchCriteria.setClassName(context.getValue());
			}
		}
		else if (context.nameIs("ClassId"))
		{
			if (searchCriteria == null)
			{
				searchCriteria = new QbSearchCriteria();
			}
			if (context.isGet())
			{
				return searchCriteria.getClassId();
			}
			else
			{
				searchCriteria.setClassId(context.getValue());
			}
		}
		else if (context.nameIs("ClassFilter"))
		{
			if (context.isGet())
			{
				return classFilterName;
			}
			else
			{
				classFilterName = context.getValue();
			}
		}
		else if (context.nameIs("EntityFilter"))
		{
			if (context.isGet())
			{
				return entityFilterName;
			}
			else
			{
				entityFilterName = context.getValue();
			}
		}
		else if (context.nameIs("ItemName"))
		{
			if (searchCriteria == null)
			{
				searchCriteria = new QbSearchCriteria();
			}
			if (context.isGet())
			{
				return searchCriteria.getItemName();
			}
			else
			{
				searchCriteria.setItemName(context.getValue());
			}
		}
		else if (context.nameIs("ItemId"))
		{
			if (searchCriteria == null)
			{
				searchCriteria = new QbSearchCriteria();
			}
			if (context.isGet())
			{
				return searchCriteria.getItemId();
			}
			else
			{
				searchCriteria.setItemId(context.getValue());
			}
		}
		else if (context.nameIs("ItemFilter"))
		{
			if (context.isGet())
			{
				return itemFilterName;
			}
			else
			{
				itemFilterName = context.getValue();
			}
		}
		else
		{
			// Every branch that does not return falls through to the empty string below.
			return super.getConfig(context);
		}
		return "";
	}
		
	public void iterate() throws AsnException
	{
		if (searchCriteria == null)
		{
			throw new QbException(201, "You must set the SearchCriteria.");
		}
		// A zero remaining count from the last reply ends iteration, so execute or a manual
		// setRemainingCount must come first.
		if (getRemainingCount() <= 0)
		{
			throw new QbException(201, "No results left to retrieve.");									
		}
		// Needs version 5.0 or the base's iterator support, the same conditions isSimpleQuery uses
		// to start an iterator.
		if ( !isVersionAtLeast("5.0") && !isIteratorSupported() )
		{
			throw new QbException(752, "QBXMLVersion must be at least 5.0 to use this feature.");
		}
		if ( !iterateResults )
		{
			throw new QbException(201, "You must set the IterateResults configuration setting to True to use this feature.");			
		}		
		if (queryType == 0)
		{
			throw new QbException(201, "QueryType must be specified prior to search.");						
		}
		// These types are rejected: 2, 19, 38 and the whole range 22 to 36.
		if (queryType == 2
				|| queryType == 19
				|| queryType == 38 
				|| (queryType >= 22 && queryType <= 36 ) )
		{
			throw new QbException(201, "This QueryType does not support Iterator Queries.");
		}			
	
		// The continuation request carries only the iterator, the page size and a few flags; none
		// of the criteria filters are rebuilt.
		String xml = fullRequest ? buildRequestHeader(2 + 1) : "";
		xml += "<" + getRequestQueryName();
	
		// Stop or Continue, followed by the escaped stored iterator id.
		xml += (stopIterator ? " iterator=\"Stop\" iteratorID=\"" : " iterator=\"Continue\" iteratorID=\"");
		xml += XmlValueReader.escapeXml(getIteratorId()) + "\">";
		
		// MaxReturned is always written here, even when it is 0.
		xml += "<MaxReturned>" + getMaxReturned() + "</MaxReturned>";
		
		// The line item and linked transaction flags follow the same rules as in
		// buildRefNumberFilter.
		if (usesRefNumberFilter())
		{
			if (!isSignonRequired() && getIncludeLineItems())
			{
				xml += "<IncludeLineItems>true</IncludeLineItems>";
			}
			if (shouldIncludeLinkedTxns())
			{
				xml += "<IncludeLinkedTxns>true</IncludeLinkedTxns>";
			}
		}
	
		xml += buildIncludeRetElements();

		// Same OwnerID exclusions as buildRequestXml, but without the version 2.0 test.
		if (!isSignonRequired() && !isRetrieveNamesOnly() 
			&& queryType != 15
			&& queryType != 100
			&& queryType != 101
			&& queryType != 22
			&& queryType != 23
			&& queryType != 24
			&& queryType != 25
			&& queryType != 26
			&& queryType != 27
			&& queryType != 28
			&& queryType != 29
			&& queryType != 30
			&& queryType != 31
			&& queryType != 34
			&& queryType != 38
			&& queryType != 32
			&& queryType != 33
			&& queryType != 35
			&& queryType != 36
			&& queryType != 43
			&& getSearchCriteria().getItemType() != 13
		   )
		{
			xml += "<OwnerID>0</OwnerID>";
		}					
	
		xml += "</" + getRequestQueryName() + ">";
		xml += (fullRequest ? buildRequestFooter() : "");
		
		// The request is stored before the mode check, so mode 1 returns with the continuation XML
		// available through getRequestXml.
		requestXml = xml;
		
		if (requestMode == 1)
		{
			return;
		}

		xml = sendRequest(requestXml);
	
		logInfo("Parsing XML Response.");
		// Parsing replaces results and refreshes iteratorId and remainingCount, which sets up the
		// next call to iterate.
		parseResponse(xml);
		responseXml = xml;			         		 
	}
	
}

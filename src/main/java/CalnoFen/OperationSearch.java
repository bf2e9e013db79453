package CalnoFen;

/**
 * The search bean of the operations: a {@link QbSearch} configured from the operation's connection,
 * whose search (first page, next page through the iterator, or stop of the iterator) is prepared and then
 * run by {@link RequestExecutor}. Results are read by index: the XML, ListID/TxnID and name of each record.
 */
class OperationSearch extends QbSearch implements QbxmlRequestBean
{
	/** 0 nothing prepared, 1 next page of the open iterator (or its stop, after config("StopIterator=True")), 2 new search. */
	private int pending = 0;
	private String lastResponse = "";

	OperationSearch()
	{
		super(null, null);
	}

	OperationSearch(QbRequest request) throws ProcessingException
	{
		this();
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	// ------------------------------------------------------------------ criteria

	/** 0 default, 1 all, 2 paid only, 3 not paid only. */
	public void setPaidStatus(int status)
	{
		getSearchCriteria().setPaidStatus(status);
	}

	/** 0 default, 1 active only, 2 inactive only, 3 all. */
	public void setActiveStatus(int status)
	{
		getSearchCriteria().setActiveStatus(status);
	}

	public void setItemType(int type)
	{
		getSearchCriteria().setItemType(type);
	}

	public void setAccountType(int type)
	{
		getSearchCriteria().setAccountType(type);
	}

	public void setNameStartsWith(String value)
	{
		getSearchCriteria().setNameStartsWith(value);
	}

	public void setNameEndsWith(String value)
	{
		getSearchCriteria().setNameEndsWith(value);
	}

	public void setNameContains(String value)
	{
		getSearchCriteria().setNameContains(value);
	}

	public void setRefNumber(String value)
	{
		getSearchCriteria().setRefNumber(value);
	}

	public void setRefNumberStartsWith(String value)
	{
		getSearchCriteria().setRefNumberStartsWith(value);
	}

	public void setRefNumberEndsWith(String value)
	{
		getSearchCriteria().setRefNumberEndsWith(value);
	}

	public void setRefNumberContains(String value)
	{
		getSearchCriteria().setRefNumberContains(value);
	}

	public void setFromModifiedDate(String value)
	{
		getSearchCriteria().setModifiedDateStart(value);
	}

	public void setToModifiedDate(String value)
	{
		getSearchCriteria().setModifiedDateEnd(value);
	}

	public void setFromTxnDate(String value)
	{
		getSearchCriteria().setTransactionDateStart(value);
	}

	public void setToTxnDate(String value)
	{
		getSearchCriteria().setTransactionDateEnd(value);
	}

	/** Entity (customer, vendor, ...) by full name. */
	public void setEntityFilter(String name)
	{
		getSearchCriteria().setEntityName(name);
	}

	public void setAccountFilter(String name)
	{
		getSearchCriteria().setAccountName(name);
	}

	public void setItemFilter(String name)
	{
		getSearchCriteria().setItemName(name);
	}

	public void setClassFilter(String name)
	{
		getSearchCriteria().setClassName(name);
	}

	public void setNameRangeFrom(String value)
	{
		getSearchCriteria().setNameRangeStart(value);
	}

	public void setNameRangeTo(String value)
	{
		getSearchCriteria().setNameRangeEnd(value);
	}

	public void setRefNumberRangeFrom(String value)
	{
		getSearchCriteria().setRefNumberStart(value);
	}

	public void setRefNumberRangeTo(String value)
	{
		getSearchCriteria().setRefNumberEnd(value);
	}

	public void setMaxTotalBalance(String value)
	{
		getSearchCriteria().setTotalBalanceMaximum(value);
	}

	public void setMinTotalBalance(String value)
	{
		getSearchCriteria().setTotalBalanceMinimum(value);
	}

	public void setAccountId(String value)
	{
		getSearchCriteria().setAccountId(value);
	}

	// ------------------------------------------------------------------ running

	/** Prepares the next page while the iterator has records left (or its stop); else a new search. */
	public void prepareQuery()
	{
		pending = 1;
	}

	/** Prepares a new search: its first page (BaseQueryProcessor.processQueryFinish runs it). */
	public void prepareFinish()
	{
		pending = 2;
	}

	@Override
	public void runPendingRequest() throws AsnException
	{
		int what = pending;
		pending = 0;
		if (what == 1)
		{
			if (getIteratorId().length() > 0 && getRemainingCount() > 0)
				iterate();
			else
				execute();
		}
		else if (what == 2)
		{
			execute();
		}
		lastResponse = getResponseXml();
	}

	/**
	 * Pages the search through the QuickBooks iterator, pageSize records a request; 0 returns everything in one
	 * answer without an iterator. Handlers first turn iteration off (so that a MaxReturned set from maxresults
	 * alone does not open an iterator) and then set the page size.
	 */
	public void setPageSize(int pageSize) throws AsnException
	{
		setMaxReturned(pageSize);
		setIterateResults(pageSize > 0);
	}

	/** Records still waiting in the open iterator (0 when the search is complete). */
	public int getRemaining()
	{
		return getRemainingCount();
	}

	public int getResultCount()
	{
		return getResults().size();
	}

	/** XML of the i-th record found. */
	public String getResult(int i)
	{
		return ((SearchResult) getResults().elementAt(i)).getXml();
	}

	/** ListID or TxnID of the i-th record found. */
	public String getResultId(int i)
	{
		return ((SearchResult) getResults().elementAt(i)).getId();
	}

	/** Name (lists) of the i-th record found. */
	public String getResultName(int i)
	{
		return ((SearchResult) getResults().elementAt(i)).getName();
	}

	// ------------------------------------------------------------------ QbxmlRequestBean

	@Override
	public void addConfig(String setting) throws AsnException
	{
		config(setting);
	}

	@Override
	public void setQbxmlVersion(String version)
	{
		setRequestVersion(version);
	}

	/** The request the answer belongs to: the prepared first page is built here (replay), else the last request. */
	@Override
	public String getLookupKey() throws AsnException
	{
		if (pending == 2 || (pending == 1 && (getIteratorId().length() == 0 || getRemainingCount() <= 0)))
			return buildRequestXml();
		return getRequestXml() == null ? "" : getRequestXml();
	}

	@Override
	public String getResponse()
	{
		return lastResponse;
	}

	@Override
	public void setResponse(String response) throws AsnException
	{
		lastResponse = response == null ? "" : response;
		setResponseXml(lastResponse);
	}
}

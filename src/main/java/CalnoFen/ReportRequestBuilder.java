/*
 * Turns request parameters into a qbXML report query, sends it, and writes the report's title rows
 * and data rows back out through the same parameter object. runReport sets the order:
 * applyReportFilters fills the filter fields, the prepareRequest hook runs, buildRequestXml writes
 * the fields around the subclass body, executeRequest gets the response, and the response is
 * loaded into xmlCursor. parseColumns has to run before writeColumnRows because it fills columns
 * and rowTypes; writeDataRows reads xmlCursor directly. Subclasses supply the request name and the
 * request body.
 */
package CalnoFen;

import java.util.Hashtable;
import java.util.Vector;

public abstract class ReportRequestBuilder extends BaseQueryProcessor
{
	/**
	 * Each date criterion has a range form and a macro form; buildRequestXml writes at most one of
	 * the two for each pair.
	 */
	private DateMacroFilter reportDateMacro = null;
	private DateRangeFilter reportPeriod = null;
	private AccountFilter accountFilter = null;
	private EntityFilter entityFilter = null;
	private ItemFilter itemFilter = null;
	private ClassFilter classFilter = null;
	private TransactionTypeFilter transactionTypeFilter = null;
	private DateRangeFilter modifiedDateRange = null;
	private DateMacroFilter modifiedDateRangeMacro = null;

	private DetailLevelType detailLevel = null;
	private PostingStatusType postingStatus = null;
	private IncludeAccountsOption includeAccounts = null;
	private ReportBasisType reportBasis = null;
	/**
	 * Cursor over the response document; runReport assigns it, and every parsing and writing
	 * method below reads it.
	 */
	private XPathBuilder xmlCursor = null;
	private boolean includeSubcolumns = false;
	private ReportCalendarType reportCalendar = null;
	private ReturnListFilter returnColumns = null;
	private ReturnListFilter returnRows = null;

	/**
	 * Filled by parseColumns: one ColumnDefinition per ColDesc, kept both in order and by colID,
	 * plus one TitleData row type per column.
	 */
	private Vector rowTypes = null;
	private Vector columns = null;
	private Hashtable<String, ColumnDefinition> columnsById = null;
	private Vector extraFilters = null;

	/**
	 * Package-visible; applyReportFilters never creates asOfDate, it only sets the value of an
	 * instance that is already non-null.
	 */
	AsOfDateFilter asOfDate = null;
	SummarizeColumnsByClause summarizeColumnsBy = null;
	SummarizeRowsByClause summarizeRowsBy = null;
	/**
	 * applyReportFilters keeps this free of duplicates by calling contains before each add.
	 */
	Vector includeColumns = new Vector();

	/**
	 * Sequence that unescapeXml replaces with a question mark in the response text.
	 */
	private static String unknownCharMarker = "\u00A1\u00A4 ";

	/**
	 * Builds the whole request document: the subclass body comes first, then each configured
	 * filter in a fixed order, all inside the request element named by getRequestName. Filters
	 * that are not set are left out.
	 */
	protected String buildRequestXml(String qbxmlVersion)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" ?>");
		// An empty or missing version becomes 3.0 in the processing instruction.
		buffer.append("<?qbxml version=\"" + (StringUtils.isEmpty(qbxmlVersion) ? "3.0" : qbxmlVersion) + "\" ?>");
		buffer.append("<QBXML>");
		buffer.append("<QBXMLMsgsRq onError=\"stopOnError\">");
		buffer.append("<" + getRequestName() + "Rq>");
		appendRequestBody(buffer);

		// The explicit range is written only when it has a value and no macro other than ALL is
		// set; otherwise the macro is written, if there is one. For example, a range together with
		// macro ALL writes the range.
		if (reportPeriod != null && reportPeriod.hasValue() && (reportDateMacro == null || reportDateMacro.getValue() == DateMacroType.ALL))
		{
			reportPeriod.appendTo(buffer);
		}
		else if (reportDateMacro != null)
		{
			reportDateMacro.appendTo(buffer);
		}

		if (accountFilter != null)
		{
			accountFilter.appendTo(buffer);
		}

		if (entityFilter != null)
		{
			entityFilter.appendTo(buffer);
		}

		if (itemFilter != null)
		{
			itemFilter.appendTo(buffer);
		}

		if (classFilter != null)
		{
			classFilter.appendTo(buffer);
		}

		if (transactionTypeFilter != null)
		{
			transactionTypeFilter.appendTo(buffer);
		}

		// Same range-or-macro rule as for the report period.
		if (modifiedDateRange != null && modifiedDateRange.hasValue() && (modifiedDateRangeMacro == null || modifiedDateRangeMacro.getValue() == DateMacroType.ALL))
		{
			modifiedDateRange.appendTo(buffer);
		}
		else if (modifiedDateRangeMacro != null)
		{
			modifiedDateRangeMacro.appendTo(buffer);
		}

		if (detailLevel != null)
		{
			detailLevel.appendTo(buffer);
		}

		if (postingStatus != null)
		{
			postingStatus.appendTo(buffer);
		}

		if (summarizeColumnsBy != null)
		{
			summarizeColumnsBy.appendTo(buffer);
		}

		if (summarizeRowsBy != null)
		{
			summarizeRowsBy.appendTo(buffer);
		}

		if (includeSubcolumns)
		{
			buffer.append("<IncludeSubcolumns>true</IncludeSubcolumns>");
		}

		if (reportCalendar != null)
		{
			reportCalendar.appendTo(buffer);
		}

		if (returnRows != null)
		{
			returnRows.appendTo(buffer);
		}

		if (returnColumns != null)
		{
			returnColumns.appendTo(buffer);
		}

		// Each requested IncludeColumn is written in the order in which it was first parsed.
		if (includeColumns.size() > 0)
		{
			for (int i = 0; i < includeColumns.size(); i++)
			{
				((IncludeColumn)includeColumns.elementAt(i)).appendTo(buffer);
			}
		}

		if (includeAccounts != null)
		{
			includeAccounts.appendTo(buffer);
		}

		if (asOfDate != null && asOfDate.hasValue())
		{
			asOfDate.appendTo(buffer);
		}

		if (reportBasis != null)
		{
			reportBasis.appendTo(buffer);
		}

		buffer.append("</" + getRequestName() + "Rq>");
		buffer.append("</QBXMLMsgsRq>");
		buffer.append("</QBXML>");

		return buffer.toString();
	}

	/**
	 * Subclass hook that writes the elements that come right after the opening request tag.
	 */
	protected abstract void appendRequestBody(StringBuffer buffer);

	/**
	 * Name used both for the request element (name plus Rq) and for the response path (name plus
	 * Rs).
	 */
	protected abstract String getRequestName();

	/**
	 * Runs one report from start to end. The order matters: the XML is built from fields that
	 * applyReportFilters sets, and the writers read what parseColumns and xmlCursor hold.
	 */
	protected void runReport(QbRequest params) throws ProcessingException
	{
		applyReportFilters(params);
		// Runs after all inputs are parsed and before the XML is built.
		prepareRequest();

		OtherNameQuery request = new OtherNameQuery(params);
		String connection = params.getValue("conn");
		if (!StringUtils.isEmpty(connection))
			request.setConnectionString(connection);
		// The file path is put in double quotes inside the config string.
		String recordToFile = params.getValue("recordtofile");
		if (!StringUtils.isEmpty(recordToFile))
			request.addConfig("RecordToFile=\"" + recordToFile + "\"");
		String qbxmlVersion = "";
		request.addConfig("IgnoreQBOEWarnings=True");
		qbxmlVersion = params.getValue("qbxmlversion");
		// The raw version value goes both to the request and to buildRequestXml, which applies the
		// 3.0 default itself.
		request.setQbxmlVersion(qbxmlVersion);
		request.addConfig("AuthFlags=15");
		String requestXml = buildRequestXml(qbxmlVersion);
		logRequestXml(params, getRequestName(), requestXml);
		String responseXml = executeRequest(params, request, requestXml);
		logResponseXml(params, getRequestName(), responseXml);
		// Errors while loading the response into the cursor are caught and ignored here.
		try
		{
			xmlCursor = new XPathBuilder();
			xmlCursor.setEnabled(true);
			xmlCursor.setOption("CacheContent=true");
			xmlCursor.setInput(responseXml);
		}
		catch (Exception e)
		{
		}
		// parseColumns has to come before writeColumnRows, which reads the columns and rowTypes it
		// builds.
		parseColumns(params);
		writeColumnRows(params);
		writeDataRows(params);
	}

	/**
	 * In process mode 0 the result comes from sendRequest; in mode 1 it is read from
	 * request.getResponse after RequestExecutor.execute has run. Any other mode returns null.
	 * RequestExecutor.execute is called in every mode.
	 */
	protected String executeRequest(QbRequest params, OtherNameQuery request, String requestXml) throws ProcessingException
	{
		String result = null;
		if (request.getProcessMode() == 0)
		{
			result = request.sendRequest(requestXml);
		}
		RequestExecutor.execute(request, params, requestXml);
		if (request.getProcessMode() == 1)
		{
			result = request.getResponse();
		}
		return result;
	}

	/**
	 * Turns request inputs into filter fields. Each field is set only when its input is non-empty;
	 * otherwise the field keeps its earlier value on this instance. Physical inventory worksheet
	 * reports skip date macros, detail level and posting status.
	 */
	protected void applyReportFilters(QbRequest params) throws ProcessingException
	{
		String reportType = params.getValue("reporttype");
		boolean isPhysicalInventory = !StringUtils.isEmpty(reportType) && StringUtils.containsIgnoreCase(reportType, "PHYSICALINVENTORYWORKSHEET");
		String reportPeriod = params.getValue("reportperiod");
		// reportdaterangemacro is used only when reportperiod is empty.
		if (StringUtils.isEmpty(reportPeriod) && !StringUtils.isEmpty(params.getValue("reportdaterangemacro")))
		{
			reportPeriod = params.getValue("reportdaterangemacro");
		}

		if (!StringUtils.isEmpty(reportPeriod))
		{
			// A value that contains a colon, in the form from:to, is parsed as an explicit range;
			// any other value is taken as a macro name.
			if (reportPeriod.contains(":"))
			{
				this.reportPeriod = new DateRangeFilter("ReportPeriod", "FromReportDate", "ToReportDate");
				this.reportPeriod.parse(reportPeriod);
			}
			else if (!isPhysicalInventory)
			{
				reportDateMacro = new DateMacroFilter(DateMacroType.ALL, "ReportDateMacro");
				reportDateMacro.setValue(DateMacroType.parse(reportPeriod));
			}
		}

		String modifiedDateRange = params.getValue("modifieddaterange");
		if (StringUtils.isEmpty(modifiedDateRange) && !StringUtils.isEmpty(params.getValue("modifieddaterangemacro")))
		{
			modifiedDateRange = params.getValue("modifieddaterangemacro");
		}

		if (!StringUtils.isEmpty(modifiedDateRange))
		{
			if (modifiedDateRange.contains(":"))
			{
				this.modifiedDateRange = new DateRangeFilter("ReportModifiedDateRangeFilter", "FromReportModifiedDate", "ToReportModifiedDate");
				this.modifiedDateRange.parse(modifiedDateRange);
			}
			else if (!isPhysicalInventory)
			{
				modifiedDateRangeMacro = new DateMacroFilter(DateMacroType.ALL, "ReportModifiedDateRangeMacro");
				modifiedDateRangeMacro.setValue(DateMacroType.parse(modifiedDateRange));
			}
		}

		// The list is parsed before the type, so the type check below can see whether a list
		// filter already exists.
		String accountListString = params.getValue("accountlist");
		if (!StringUtils.isEmpty(accountListString))
		{
			String accountListType = params.getValue("accountlisttype");
			accountFilter = new AccountFilter();
			accountFilter.setListType(ListTypeParser.parse(accountListType));
			accountFilter.setList(accountListString);
		}

		String accountTypeFilter = params.getValue("accounttype");
		if (!StringUtils.isEmpty(accountTypeFilter))
		{
			AccountTypeFilterType filterType = AccountTypeFilterType.parse(accountTypeFilter);
			// A type other than None together with a list is rejected with error 393220; a None
			// type is ignored and the list stays in place.
			if (filterType != AccountTypeFilterType.None && accountFilter != null)
			{
				throw ErrorFactory.create(393220, ErrorCategory.SQL, "Cannot specify the {0} and {1} inputs. Please set one or the other.", "AccountType", "AccountList");
			}
			else if (filterType != AccountTypeFilterType.None)
			{
				accountFilter = new AccountFilter();
				accountFilter.setAccountType(filterType);
			}
		}

		String entityListString = params.getValue("entitylist");
		if (!StringUtils.isEmpty(entityListString))
		{
			String entityListType = params.getValue("entitylisttype");
			entityFilter = new EntityFilter();
			entityFilter.setListType(ListTypeParser.parse(entityListType));
			entityFilter.setList(entityListString);
		}

		String entityTypeFilter = params.getValue("entitytype");
		if (!StringUtils.isEmpty(entityTypeFilter))
		{
			EntityTypeFilter filterType = EntityTypeFilter.parse(entityTypeFilter);
			// Same rule as for accounts, with none as the neutral value.
			if (filterType != EntityTypeFilter.none && entityFilter != null)
			{
				throw ErrorFactory.create(393220, ErrorCategory.SQL, "Cannot specify the {0} and {1} inputs. Please set one or the other.", "EntityType", "EntityList");
			}
			else if (filterType != EntityTypeFilter.none)
			{
				entityFilter = new EntityFilter();
				entityFilter.setEntityType(filterType);
			}
		}

		String itemListString = params.getValue("itemlist");
		if (!StringUtils.isEmpty(itemListString))
		{
			String itemListType = params.getValue("itemlisttype");
			itemFilter = new ItemFilter();
			itemFilter.setListType(ListTypeParser.parse(itemListType));
			itemFilter.setList(itemListString);
		}

		String itemTypeFilter = params.getValue("itemtype");
		if (!StringUtils.isEmpty(itemTypeFilter))
		{
			ItemTypeFilter filterType = ItemTypeFilter.parse(itemTypeFilter);
			// Here ALL is the neutral value: it does not conflict with a list and does not create
			// a filter.
			if (filterType != ItemTypeFilter.ALL && itemFilter != null)
			{
				throw ErrorFactory.create(393220, ErrorCategory.SQL, "Cannot specify the {0} and {1} inputs. Please set one or the other.", "ItemType", "ItemList");
			}
			else if (filterType != ItemTypeFilter.ALL)
			{
				itemFilter = new ItemFilter();
				itemFilter.setItemType(filterType);
			}
		}

		String classListString = params.getValue("classlist");
		if (!StringUtils.isEmpty(classListString))
		{
			String classListType = params.getValue("classlisttype");
			classFilter = new ClassFilter("ReportClassFilter");
			classFilter.setListType(ListTypeParser.parse(classListType));
			classFilter.setList(classListString);
		}

		String transactionTypeList = params.getValue("transactiontypes");
		if (!StringUtils.isEmpty(transactionTypeList))
		{
			// Blank entries from the comma split are skipped. The filter is created at the first
			// non-blank type, so a value made only of commas leaves it null.
			String[] transactionTypes = StringUtils.split(transactionTypeList, ",");
			for (int i = 0; i < transactionTypes.length; i++)
			{
				if (!StringUtils.isEmpty(transactionTypes[i].trim()))
				{
					if (transactionTypeFilter == null)
						transactionTypeFilter = new TransactionTypeFilter();
					transactionTypeFilter.add(TxnTypeFilter.fromString(transactionTypes[i].trim()));
				}
			}
		}

		String includeColumnsString = params.getValue("includecolumns");
		if (!StringUtils.isEmpty(includeColumnsString))
		{
			String[] includeCols = StringUtils.split(includeColumnsString, ",");
			for (int i = 0; i < includeCols.length; i++)
			{
				if (!StringUtils.isEmpty(includeCols[i].trim()))
				{
					IncludeColumn col = IncludeColumn.fromString(includeCols[i].trim());
					// Duplicates are dropped according to IncludeColumn equality.
					if (!this.includeColumns.contains(col))
					{
						this.includeColumns.add(col);
					}
				}
			}
		}

		String detailLevelString = params.getValue("detaillevel");
		if (!StringUtils.isEmpty(detailLevelString) && !isPhysicalInventory)
		{
			detailLevel = DetailLevelType.parse(detailLevelString);
		}

		String postingStatusString = params.getValue("postingstatus");
		if (!StringUtils.isEmpty(postingStatusString) && !isPhysicalInventory)
		{
			postingStatus = PostingStatusType.parse(postingStatusString);
		}

		String summarizeRowsBy = params.getValue("summarizerowsby");
		if (!StringUtils.isEmpty(summarizeRowsBy))
		{
			this.summarizeRowsBy = SummarizeRowsByClause.fromString(summarizeRowsBy);
		}

		String summarizeColumnsBy = params.getValue("summarizecolumnsby");
		// summarizecolumnsby is ignored for report types that contain TRIALBALANCE, in any letter
		// case.
		if (!StringUtils.isEmpty(summarizeColumnsBy) && !StringUtils.containsIgnoreCase(reportType, "TRIALBALANCE"))
		{
			this.summarizeColumnsBy = SummarizeColumnsByClause.fromString(summarizeColumnsBy);
		}

		String includeSubcolumns = params.getValue("includesubcolumns");
		if (!StringUtils.isEmpty(includeSubcolumns))
		{
			this.includeSubcolumns = BooleanParser.parseBoolean(includeSubcolumns);
		}

		String reportCalendar = params.getValue("reportcalendar");
		if (!StringUtils.isEmpty(reportCalendar))
	{
		this.reportCalendar = ReportCalendarType.parse(reportCalendar);
	}

	String returnList = params.getValue("returnrows");
	if (!StringUtils.isEmpty(returnList))
	{
		returnRows = new ReturnListFilter("ReturnRows");
		returnRows.setValue(ReturnListType.parse(returnList));
	}

		returnList = params.getValue("returncolumns");
		if (!StringUtils.isEmpty(returnList))
		{
			returnColumns = new ReturnListFilter("ReturnColumns");
			returnColumns.setValue(ReturnListType.parse(returnList));
		}

	String includeAccounts = params.getValue("includeaccounts");
	if (!StringUtils.isEmpty(includeAccounts))
	{
		this.includeAccounts = IncludeAccountsOption.parse(includeAccounts);
	}

	String reportBasis = params.getValue("reportbasis");
	if (!StringUtils.isEmpty(reportBasis))
	{
		this.reportBasis = ReportBasisType.parse(reportBasis);
	}

	String asOfDate = params.getValue("reportasof");
	// reportasof takes effect only when asOfDate is already non-null; this method never creates
	// it.
	if (!StringUtils.isEmpty(asOfDate) && this.asOfDate != null)
	{
		this.asOfDate.setValue(AsOfDateValue.parse(asOfDate));
	}
}

	/**
	 * Empty by default; subclasses can override it to adjust fields before the XML is built.
	 */
	protected void prepareRequest() throws ProcessingException
	{
	}

	/**
	 * Reads the ColDesc elements in order into columns and columnsById, each one with its list of
	 * title values. All three collections are created anew on every call.
	 */
	private void parseColumns(QbRequest params)
	{
		// A missing or unparsable count falls back to 1.
		String ncolIdS = readElementText(getReportPath() + "/NumColTitleRows");
		int num_col_title_rows = 1;
		try
		{
			num_col_title_rows = BooleanParser.parseInt(ncolIdS);
		}
		catch (Exception e)
		{
			num_col_title_rows = 1;
		}

		columns = new Vector();
		rowTypes = new Vector();
		columnsById = new Hashtable();

		// Walk ColDesc[1], ColDesc[2], ... until selecting the next one fails
		boolean cb1 = true;
		int i1 = 0;
		String ColDescP = getReportPath() + "/ColDesc";
		String[] value = new String[1];
		do
		{
			String BaseP = ColDescP + "[" + (i1 + 1) + "]";
			try
			{
				xmlCursor.setXPath(BaseP);
				ColumnDefinition column = new ColumnDefinition();
				// The attributes are read right after the ColDesc is selected, before the inner
				// loop moves the cursor to its titles.
				column.dataType = xmlCursor.getAttribute("dataType");
				String columnId = xmlCursor.getAttribute("colID");
				column.colId = columnId;

				boolean cb2 = true;
				int i2 = 0;
				String ColTitleP = BaseP + "/ColTitle";
				do
				{
					String TitleP = ColTitleP + "[" + (i2 + 1) + "]";
					try
					{
						xmlCursor.setXPath(TitleP);
						// A ColTitle without a value attribute still adds an empty string, so each
						// title row keeps one slot for every column.
						if (findChildValue(TitleP, "value", value))
						{
							column.values.add(value[0]);
						}
						else
						{
							column.values.add("");
						}
						i2++;
					}
					catch (Exception e)
					{
						cb2 = false;
					}
				}
				while (cb2);
				columns.add(column);
				// If a later ColDesc repeats a colID, it replaces the earlier entry in
				// columnsById, but both stay in columns.
				columnsById.put(columnId, column);
				rowTypes.add("TitleData");
				i1++;
			}
			catch (Exception e)
			{
				// Any exception in the body ends the column walk, not only a failed selection.
				cb1 = false;
			}
		}
		while (cb1);
	}

	/**
	 * Writes one output row per title row and takes the row count from the first column, so every
	 * column needs at least that many title values.
	 */
	private void writeColumnRows(QbRequest params) throws ProcessingException
	{
		String delimiter = params.getValue("delimiter");
		boolean includeDataTypes = StringUtils.toBoolean(params.getValue("includedatatypes"), false);
		if (columns.size() > 0)
		{
			int numRows = ((ColumnDefinition)columns.elementAt(0)).values.size();
			for (int j = 0; j < numRows; j++)
			{
				params.removeValue(null);
				StringBuilder sb = new StringBuilder();

				for (int i = 0; i < columns.size(); i++)
				{
					ColumnDefinition xcol = (ColumnDefinition)columns.elementAt(i);
					String column_value = (String)xcol.values.elementAt(j);
					// Each title value goes to column index i; when includedatatypes is set, the
					// column's dataType goes next to it.
					params.addEntry("column_value", column_value, i);
					if (includeDataTypes)
					{
						params.addEntry("datatype", xcol.dataType, i);
					}
					sb.append(column_value).append(delimiter);
				}

				// With a delimiter, column_value is also set to the joined row, which ends with a
				// trailing delimiter: titles A and B with "," give "A,B,".
				if (!StringUtils.isEmpty(delimiter))
					params.setValue("column_value", sb.toString());

				// The row type for title row j is read from rowTypes, which parseColumns fills
				// with TitleData.
				params.setValue("rowtype", (String)rowTypes.elementAt(j));
				params.send();
			}
		}
	}

	/**
	 * Writes one output row per child of ReportData. A TextRow becomes a single value; other rows
	 * are spread by colID into per-column entries or into one delimited string.
	 */
	private void writeDataRows(QbRequest params) throws ProcessingException
	{
		String delimiter = params.getValue("delimiter");
		String reportDataP = this.getReportPath() + "/ReportData/";

		boolean hasDelimiter = !StringUtils.isEmpty(delimiter);

		String column_value;

		// A response without ReportData produces no data rows.
		if (!xmlCursor.hasXPath(reportDataP))
		{
			return;
		}

		xmlCursor.setXPath(reportDataP);
		int rowCount = xmlCursor.getChildCount();

		for (int i = 0; i < rowCount; i++)
		{
			params.removeValue(null);
			String tempRow = "";

			// Selects the child of ReportData at 1-based position i + 1; its element name becomes
			// the row type.
			xmlCursor.setXPath(reportDataP + "[" + (i + 1) + "]");
			String rowType = xmlCursor.getElementName();

			if (xmlCursor.getElementName().equals("TextRow"))
			{
				params.addEntry("column_value", xmlCursor.getAttribute("value"), 0);
				params.setValue("rowtype", rowType);
			}
			else
			{
				int numericColID = 0;
				int lastColID = 1;
				String rowP = "";

				int numColumns = xmlCursor.getChildCount();
				// A row with no children is skipped without calling send, so it produces no output
				// row.
				if (numColumns == 0)
				{
					continue;
				}

				rowP = reportDataP + "[" + (i + 1) + "]";

				for (int j = 0; j < numColumns; j++)
				{
					// A RowData child sets the account label; ColData children carry the column
					// values.
					xmlCursor.setXPath(rowP + "/[" + (j + 1) + "]");

					if (xmlCursor.getElementName().equals("RowData"))
					{
						params.setValue("accountlabel", xmlCursor.getAttribute("value"));
					}
					else if (xmlCursor.getElementName().equals("ColData"))
					{
						numericColID = BooleanParser.parseInt(xmlCursor.getAttribute("colID"));

						// lastColID starts at 1, so a first ColData with colID 1 needs no padding.
						// Example with delimiter ",": colIDs 1, 2 and 4 holding a, b and d give
						// "a,b,,d", and the trailing delimiter added below makes it "a,b,,d,".
						int diff = numericColID - lastColID;
						column_value = xmlCursor.getAttribute("value");

						// Add a delimiter for each column skipped since the previous ColData
						while (diff > 0)
						{
							tempRow += delimiter;
							diff--;
						}

						// Without a delimiter each value goes to index colID - 1, so skipped
						// columns have no entry.
						if (!hasDelimiter)
							params.addEntry("column_value", column_value, numericColID - 1);
						tempRow += column_value;

						lastColID = numericColID;
					}
				}

				if (hasDelimiter)
					params.setValue("column_value", tempRow + delimiter);

				params.setValue("rowtype", rowType);
			}

			params.send();
		}
	}

	/**
	 * Returns the unescaped text of the element at the given path, or an empty string when the
	 * element cannot be selected or read.
	 */
	private String readElementText(String elementName)
	{
		String text = "";
		try
		{
			xmlCursor.setXPath(elementName);
			text = unescapeXml(xmlCursor.getText());
		}
		catch (Exception exception)
		{
		}
		return text;
	}

	/**
	 * Looks up an attribute called childElementName on the element at elementName. The result goes
	 * into value[0], which is reset to empty first; if several attributes match, the last one
	 * wins. Returns whether any attribute matched.
	 */
	private boolean findChildValue(String elementName, String childElementName, String[] value)
	{
		boolean found = false;
		value[0] = "";
		try
		{
			xmlCursor.setXPath(elementName);
			for (int i = 0; i < xmlCursor.getAttributeCount(); i++)
			{
				String name = xmlCursor.getAttributeName(i);
				String v1 = xmlCursor.getAttributeValue(i);
				if (name.equals(childElementName))
				{
					value[0] = unescapeXml(v1);
					found = true;
				}
			}
		}
		catch (Exception exception)
		{
		}
		return found;
	}

	/**
	 * Response path built from the request name; for a request name X it is
	 * /QBXML/QBXMLMsgsRs/XRs/ReportRet.
	 */
	private String getReportPath()
	{
		return "/QBXML/QBXMLMsgsRs/" + getRequestName() + "Rs/ReportRet";
	}

	/**
	 * Replaces the five predefined XML entities with their characters and the unknownCharMarker
	 * sequence with a question mark. replaceAll reads each pattern as a regular expression, and
	 * none of these patterns contains a character that is special in regular expressions.
	 */
	private static String unescapeXml(String s)
	{
		String returnToXmlStyle = "";
		s = s.replaceAll("&amp;", "&");
		s = s.replaceAll("&apos;", "\'");
		s = s.replaceAll("&quot;", "\"");
		s = s.replaceAll("&lt;", "<");
		s = s.replaceAll("&gt;", ">");
		s = s.replaceAll(unknownCharMarker, "?");
		return s;
	}
}

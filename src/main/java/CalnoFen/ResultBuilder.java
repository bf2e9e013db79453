/*
 * Turns parsed SQL statements into the request values that later stages read. The column list
 * comes from the select list through the field dictionary. The WHERE clause is walked, but only
 * ANDed comparisons of a column with a literal are used, and these fill the filter fields that the
 * getters expose. Column values and custom fields are written onto a Bridge. Line-item XML is
 * expanded into indexed row attributes. Call the setters, above all setFieldDictionary,
 * setEntityName and the field, key and value lists, before any build method, because each build
 * step reads them. The filter fields, the two StringBuilders and lineItems are never reset, so a
 * reused instance carries their values into the next build.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ResultBuilder 
  extends RequestBuilderBase
{
  /**
   * Source of column lookups, ordinals, types and properties. When it is null, collectColumns
   * returns an empty string, but addSelectHeaders, addReturnFields and addLineItems dereference it
   * directly.
   */
  private FieldDictionary fieldDictionary = null;
  /**
   * Comma-separated select names. collectColumns replaces it and addSelectHeaders then appends to
   * it.
   */
  private String selectColumns = "";
  /**
   * Stays empty unless set. buildSelectColumns switches it to "selectindividualcolumns" for
   * shippingaddresses tables and leaves it that way. Only in that mode does a wildcard expand into
   * explicit columns.
   */
  private String columnMode = "";
  private String entityName = "";
  /**
   * Compared against each column's other:qbxmlversion property, so columns that need a higher
   * version are left out of the select list.
   */
  private double qbxmlVersion = 8.0D;
  /**
   * Set only by detectCountMode. The boolean countMode parameter of applyFilters and applyFilter
   * hides this field inside those methods.
   */
  private CountMode countMode = CountMode.NONE;
  /**
   * When true, addReturnFields writes property#, propertytype# and propertyvalue# triples instead
   * of one attribute named after each column.
   */
  private boolean aggregateMode = false;
  /**
   * Empty until setCustomFieldFormat is called, which turns an empty value into "XML". Only
   * "JSON", in any case, selects the JSON parser. Every other value is parsed as XML.
   */
  private String customFieldFormat = "";
  /**
   * fieldList, keyList and valueList are parallel comma lists. Entry j of each together describes
   * one line-item group in addLineItems. fieldList also feeds addSelectHeaders and the aggregate
   * test in addReturnFields.
   */
  private String fieldList = "";
  private String keyList = "";
  private String valueList = "";
  private boolean preserveWhitespace = false;
  /**
   * Gets one TableBuffer per key on every addLineItems call and is returned as-is by
   * getCustomLines.
   */
  private Vector lineItems = new Vector();
  /**
   * Comma list of name prefixes. In aggregate mode the first prefix a column name starts with gets
   * the row number inserted after it.
   */
  private String aggregateFields = "";
  /**
   * Read only by buildXmlRows, to reach the store that #TEMP queries run against.
   */
  protected CoreConnection session;
  
  /**
   * Columns are collected first. The filters and count mode are then taken from the same
   * statement, and line items are expanded last, so their row attributes land on the Bridge after
   * the filter attributes.
   */
  public void buildQuery(BaseStatement statement, Bridge parentBridge)
    throws ProcessingException
  {
    selectColumns = collectColumns(statement);
    applyFilters(statement, false, parentBridge);
    
    detectCountMode(statement);
    
    addLineItems(statement, parentBridge);
  }
  
  /**
   * Insert path. No WHERE filters are read. Select headers come before the value fields, and the
   * two custom field groups come before the line items.
   */
  public void buildListRequest(InsertStatement statement, Bridge feedBridge)
    throws ProcessingException
  {
    selectColumns = collectColumns(statement);
    addSelectHeaders(fieldList);
    
    addReturnFields(statement, feedBridge);
    
    addCustomFieldValues(feedBridge, statement, "customfields", "CustomField", "customfield_name", "customfield_value", customFieldFormat);
    addCustomFieldValues(feedBridge, statement, "additionalcontactinfo", "ContactInfo", "contactinfo_name", "contactinfo_value", "XML");
    addLineItems(statement, feedBridge);
  }
  
  /**
   * Same steps as buildListRequest. The WHERE clause is applied after the values, so an id
   * equality there fills idValue for the row to change.
   */
  public void buildTxnRequest(UpdateStatement statement, Bridge feedBridge)
    throws ProcessingException
  {
    selectColumns = collectColumns(statement);
    addSelectHeaders(fieldList);
    
    addReturnFields(statement, feedBridge);
    
    addCustomFieldValues(feedBridge, statement, "customfields", "CustomField", "customfield_name", "customfield_value", customFieldFormat);
    addCustomFieldValues(feedBridge, statement, "additionalcontactinfo", "ContactInfo", "contactinfo_name", "contactinfo_value", "XML");
    addLineItems(statement, feedBridge);
    
    applyFilters(statement, false, feedBridge);
  }
  
  /**
   * A delete only needs the WHERE clause, which mainly yields idValue.
   */
  public void buildFilterRequest(DeleteStatement statement, Bridge feedBridge)
    throws ProcessingException
  {
    applyFilters(statement, false, feedBridge);
  }
  
  public void buildSummaryRequest(BaseStatement statement, Bridge feedBridge)
    throws ProcessingException
  {
    applyFilters(statement, false, feedBridge);
  }
  
  /**
   * Passes true for countMode, so every accepted comparison is copied straight onto the Bridge as
   * key and value and no filter field is filled.
   */
  public void buildCountQuery(BaseStatement statement, Bridge parentBridge)
    throws ProcessingException
  {
    detectCountMode(statement);
    applyFilters(statement, true, parentBridge);
  }
  
  public String getSelectColumns()
  {
    return selectColumns;
  }
  
  public String getIdValue()
  {
    return idValue;
  }
  
  public String getModifiedFrom()
  {
    return modifiedFrom;
  }
  
  public String getModifiedTo()
  {
    return modifiedTo;
  }
  
  public String getDateFrom()
  {
    return dateFrom;
  }
  
  public String getDateTo()
  {
    return dateTo;
  }
  
  public String getNameMatchMode()
  {
    return nameMatchMode;
  }
  
  public String getRefNumberMatchMode()
  {
    return refNumberMatchMode;
  }
  
  public String getBalanceEqual()
  {
    return balanceEqual;
  }
  
  public String getBalanceFrom()
  {
    return balanceFrom;
  }
  
  public String getBalanceTo()
  {
    return balanceTo;
  }
  
  public String getNameFilter()
  {
    return nameFilter;
  }
  
  public String getRefNumberFilter()
  {
    return refNumberFilter;
  }
  
  public String getEntityFilter()
  {
    return entityFilter;
  }
  
  public String getItemFilter()
  {
    return itemFilter;
  }
  
  public String getAccountFilter()
  {
    return accountFilter;
  }
  
  public String getClassFilter()
  {
    return classFilter;
  }
  
  public String getEntityNameFilter()
  {
    return entityNameFilter;
  }
  
  public String getAccountNameFilter()
  {
    return accountNameFilter;
  }
  
  public String getItemNameFilter()
  {
    return itemNameFilter;
  }
  
  public String getClassNameFilter()
  {
    return classNameFilter;
  }
  
  /**
   * Comma-joined values of every DelType-style equality seen so far, across all applyFilters calls
   * on this instance.
   */
  public String getTxnDelTypes()
  {
    return txnDelTypes.toString();
  }
  
  public String getTypeFilter()
  {
    return typeFilter.toString();
  }
  
  public String getPaidStatus()
  {
    return paidStatus;
  }
  
  public String getActiveStatus()
  {
    return activeStatus;
  }
  
  public String getDetailLevel()
  {
    return detailLevel;
  }
  
  public String getPostingStatus()
  {
    return postingStatus;
  }
  
  public boolean isEntityIdKey()
  {
    return isEntityIdKey;
  }
  
  /**
   * Falls back to "None" for NONE, which is also the value while detectCountMode has never found a
   * count column.
   */
  public String getCountModeName()
  {
    if (countMode == CountMode.INLINE) {
      return "InlineCount";
    }
    if (countMode == CountMode.COUNTONLY) {
      return "CountOnly";
    }
    return "None";
  }
  
  public Vector getCustomLines()
  {
    return lineItems;
  }
  
  public void setEntityName(String entityName)
  {
    this.entityName = entityName;
  }
  
  public void setFieldDictionary(FieldDictionary fieldDictionary)
  {
    this.fieldDictionary = fieldDictionary;
  }
  
  /**
   * A null argument keeps the current mode instead of clearing it.
   */
  public void setColumnMode(String columnMode)
  {
    if (columnMode != null) {
      this.columnMode = columnMode;
    }
  }
  
  public void setQbxmlVersion(double qbxmlVersion)
  {
    this.qbxmlVersion = qbxmlVersion;
  }
  
  public void setAggregateMode(boolean aggregateMode)
  {
    this.aggregateMode = aggregateMode;
  }
  
  public void setCustomFieldFormat(String customFieldFormat)
  {
    this.customFieldFormat = (StringUtils.isEmpty(customFieldFormat) ? "XML" : customFieldFormat);
  }
  
  public void setFieldList(String fieldList)
  {
    this.fieldList = fieldList;
  }
  
  public void setKeyList(String keyList)
  {
    this.keyList = keyList;
  }
  
  public void setValueList(String valueList)
  {
    this.valueList = valueList;
  }
  
  public void setPreserveWhitespace(boolean preserveWhitespace)
  {
    this.preserveWhitespace = preserveWhitespace;
  }
  
  public void setAggregateFields(String aggregateFields)
  {
    this.aggregateFields = aggregateFields;
  }
  
  /**
   * Adds fixed key headers and then the select name of each fieldList column. For example,
   * selectColumns "Name" and fieldList "Lines" give "Name,ListID,TxnID,EditSequence,," followed by
   * the select name of Lines. The result can therefore hold empty entries between commas.
   */
  private void addSelectHeaders(String fieldList)
    throws ProcessingException
  {
    selectColumns = (selectColumns + ",ListID,TxnID,EditSequence,");
    if (!StringUtils.isEmpty(fieldList)) {
      for (String fieldName : StringUtils.split(fieldList, true, ",")) {
        selectColumns = (selectColumns + "," + fieldDictionary.getColumn(fieldName).getProperty("other:selectcolumnname"));
      }
    }
  }
  
  /**
   * A count column is an ItemList named "count", in any case. For example, SELECT COUNT(*) gives
   * COUNTONLY, and SELECT Name, COUNT(*) gives INLINE. When there is no count column the mode
   * stays as it was.
   */
  private void detectCountMode(BaseStatement statement)
  {
    boolean foundCount = false;
    boolean otherColumns = false;
    for (BaseNode item : statement.getColumns()) {
      if ((item instanceof ItemList) && (StringUtils.equalsIgnoreCase(item.getName(), "count"))) {
        foundCount = true;
      } else {
        otherColumns = true;
      }
    }
    if ((foundCount) && (!otherColumns)) {
      countMode = CountMode.COUNTONLY;
    } else if (foundCount) {
      countMode = CountMode.INLINE;
    }
  }
  
  /**
   * Writes each selected column's value onto the Bridge in dictionary order. It builds
   * "ordinal:index" entries, sorts them by ordinal and rebuilds the column list. For example, Name
   * with ordinal 5 at index 0 and Id with ordinal 1 at index 1 become "5:0,1:1", which sorts to Id
   * then Name. Arrays.sort on objects is stable, so Lines#1 and Lines#2, which share an ordinal,
   * keep their order.
   */
  private void addReturnFields(BaseStatement statement, Bridge master)
    throws ProcessingException
  {
    String[] list = { "" };
    if (!StringUtils.isEmpty(fieldList)) {
      list = StringUtils.split(fieldList, ",");
    }
    String[] aggs = { "" };
    if (!StringUtils.isEmpty(aggregateFields)) {
      aggs = StringUtils.split(aggregateFields, ",");
    }
    ColumnList output = new ColumnList();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < statement.getColumns().size(); i++)
    {
      String n = ((BaseNode)statement.getColumns().get(i)).getName();
      // Lookup uses the base name before '#'. A name starting with '#' has indexOf 0 and is looked
      // up whole.
      if (n.indexOf('#') > 0) {
        n = n.substring(0, n.indexOf('#'));
      }
      sb.append(fieldDictionary.getColumn(n).getOrdinal()).append(':').append(i).append(',');
    }
    // Removes the trailing comma. This needs at least one column, because with none setLength(-1)
    // throws.
    sb.setLength(sb.length() - 1);
    // order the selected columns by their ordinal in the dictionary (the lines of a column, Column#n, stay in order)
    String[] fieldItems = StringUtils.split(sb.toString(), ',');
    java.util.Arrays.sort(fieldItems, java.util.Comparator.comparingInt(f -> StringUtils.toInt(f.substring(0, f.indexOf(':')))));
    for (String fieldItem : fieldItems) {
      output.add(statement.getColumns().get(StringUtils.toInt(StringUtils.split(fieldItem, ":")[1])));
    }
    for (BaseNode node : (ColumnList<BaseNode>)output) {
      String n = node.getName();
      int dim = 0;
      // A numeric suffix selects the row. "Lines#3" gives dim 2 and name "Lines". A trailing '#'
      // or a non-integer suffix keeps the full name and dim 0.
      if ((n.indexOf('#') > 0) && (n.indexOf('#') < n.length() - 1))
      {
        String suffix = n.substring(n.indexOf('#') + 1);
        if (StringUtils.isInteger(suffix))
        {
          dim = StringUtils.toInt(suffix) - 1;
          n = n.substring(0, n.indexOf('#'));
        }
      }
      if (n.equalsIgnoreCase("customfields")) continue; // sent as DataExt requests, see addCustomFieldValues
      // Columns unknown to the dictionary are skipped without error.
      if (fieldDictionary.hasColumn(n))
      {
        String v = "";
        // A value that fails to evaluate, or is SQL NULL, is sent as an empty string.
        try
        {
          DataType ti = node.getValue().getResult();
          if (ti.getType() != TokenType.NULL) {
            v = ti.getString("");
          }
        }
        catch (Exception localException) {}
        if (aggregateMode)
        {
          String propertyName = fieldDictionary.getPropertyName(n);
          String preferredName = fieldDictionary.getColumn(n).getProperty("other:selectcolumnname");
          // The select name replaces the property name only when it is a single name and the
          // property name does not already start with it followed by "_".
          if ((!StringUtils.isEmpty(preferredName)) && (preferredName.indexOf(',') < 0) && (!propertyName.startsWith(preferredName + "_"))) {
            propertyName = preferredName;
          }
          String propertyType = toSqlTypeName(fieldDictionary.getColumnType(n));
          // Matching is exact and case-sensitive against fieldList entries. A matching column
          // becomes type "aggregate", and a name ending in Aggregate has that part changed to Ret.
          for (int i = 0; i < list.length; i++) {
            if (list[i].equals(n))
            {
              propertyType = "aggregate";
              if (n.endsWith("Aggregate")) {
                propertyName = QbxmlEntityProcessor.replaceOrKeep(propertyName, "Aggregate", "Ret");
              }
            }
          }
          // Only the first matching prefix is used. Its occurrence gets "#" and the 1-based row
          // number, so Lines#3 becomes Lines#3 again after dim 2 was taken.
          for (int i = 0; i < aggs.length; i++)
          {
            String aggPrefix = aggs[i];
            if (n.startsWith(aggPrefix))
            {
              propertyName = QbxmlEntityProcessor.replaceOrKeep(propertyName, aggPrefix, aggPrefix + "#" + (dim + 1));
              break;
            }
          }
          // The three attributes are always written together and in this order, so each property
          // name stays beside its type and value.
          master.setAttribute("property#", propertyName);
          master.setAttribute("propertytype#", propertyType);
          // The type comes from toSqlTypeName, so only columns whose type code maps to date or
          // datetime are reformatted.
          if (propertyType.equals("date")) {
            master.setAttribute("propertyvalue#", QbxmlEntityProcessor.formatDate(v));
          } else if (propertyType.equals("datetime")) {
            master.setAttribute("propertyvalue#", QbxmlEntityProcessor.formatDateTime(v));
          } else {
            master.setAttribute("propertyvalue#", v);
          }
        }
        else
        {
          // Without aggregate mode the normalized column name is set at row index dim, so Lines#2
          // writes Lines at index 1.
          master.setAttributeAt(StringUtils.normalize(n), v, dim);
        }
      }
    }
  }
  

	/**
	 * Returns "" when there is no dictionary. A wildcard anywhere clears the names gathered so far
	 * and stops the scan, and buildSelectColumns then decides what a wildcard expands to.
	 */
	private String collectColumns(BaseStatement statement) throws ProcessingException
	{
		List<String> columnsNeeded = new ArrayList<String>();
		boolean includeAll = false;
		String result = "";
		if (fieldDictionary != null)
		{
			// a wildcard selects every column, so the collected names are dropped
			for (BaseNode item : statement.getColumns())
			{
				if (item instanceof Wildcard)
				{
					columnsNeeded.clear();
					includeAll = true;
					break;
				}

				collectFieldNames(columnsNeeded, item);
			}
			result = buildSelectColumns(statement, columnsNeeded, includeAll);
		}
		return result;
	}
	
	/**
	 * Collects lower-cased column names once each. It recurses into function arguments and into
	 * both sides of binary expressions. An ExpressionParameter is read through its source, which
	 * is cast to BinaryExpression.
	 */
	private void collectFieldNames(List<String> columnsNeeded, Expression expr)
	{
		if (!(expr instanceof Wildcard))
		{
			if (expr instanceof ElementSpec)
			{
				ElementSpec e = (ElementSpec) expr;
				if (!columnsNeeded.contains(e.getName().toLowerCase()))
					columnsNeeded.add(e.getName().toLowerCase());
			}
			else if (expr instanceof ItemList)
			{
				for (Expression newItem : ((ItemList) expr).getArguments())
					collectFieldNames(columnsNeeded, newItem);
			}
			else if (expr instanceof ExpressionParameter || expr instanceof BinaryExpression)
			{
				BinaryExpression be = null;
				if (expr instanceof BinaryExpression)
					be = (BinaryExpression) expr;
				else if (expr instanceof ExpressionParameter)
					be = (BinaryExpression) ((ExpressionParameter)expr).getSource();
				collectFieldNames(columnsNeeded, be.getLeft());
				collectFieldNames(columnsNeeded, be.getRight());
			}
		}
	}
	
	/**
	 * With explicit columns, each non-hidden one is added if the version allows. With a wildcard,
	 * columns are listed only in selectindividualcolumns mode. Otherwise the result is empty.
	 */
	private String buildSelectColumns(BaseStatement statement, List<String> columnsNeeded, boolean includeAll) throws ProcessingException
	{
		List<String> columns = new ArrayList<String>();

		if (columnMode.equals("") && statement.getTableName().endsWith("shippingaddresses"))
			columnMode = "selectindividualcolumns";

		if (!includeAll)
		{
			for (String i : columnsNeeded)
			{
				// findColumn strips a '#' suffix, so Lines#2 resolves to the Lines column.
				ResultColumn ci = findColumn(i);
				if (ci.isHidden())
					continue;
				addColumnIfSupported(ci, qbxmlVersion, columns);
			}
		}
		else if (includeAll && columnMode.equalsIgnoreCase("selectindividualcolumns"))
		{
			for (int i = 0; i < fieldDictionary.getColumnCount(); i++)
			{
				ResultColumn ci = fieldDictionary.getColumnAt(i);
				if (ci.isHidden())
					continue;
				addColumnIfSupported(ci, qbxmlVersion, columns);
			}
		}

		StringBuilder sb = new StringBuilder();
		for (String col : columns)
			sb.append(sb.length() > 0 ? "," + col : col);
		
		return sb.toString();
	}
	
	/**
	 * A column without other:qbxmlversion counts as version 1.0. For example, a column marked 13.0
	 * is skipped while qbxmlVersion is 8.0. A select name holding commas is split and each part is
	 * added once. Columns with an empty select name add nothing.
	 */
	private void addColumnIfSupported(ResultColumn ci, double qbxmlVersion, List<String> columns) throws ProcessingException
	{
		String value = ci.getProperty("other:selectcolumnname");
		double version = 1.0;
		if (!StringUtils.isEmpty(ci.getProperty("other:qbxmlversion")))
			version = StringUtils.toDouble(ci.getProperty("other:qbxmlversion"), 1.0, Locale.US);
			
		if (qbxmlVersion >= version && !StringUtils.isEmpty(value))
		{
			// indexOf > 0 means a value that starts with a comma is treated as one name.
			if (value.indexOf(',') > 0)
			{
				String[] values = StringUtils.split(value, true, ",");
				for (String val : values)
				{
					if (!columns.contains(val))
						columns.add(val);
				}
			}
			else 
			{
				if (!columns.contains(value))
					columns.add(value);
			}
		}
	}
	
  /**
   * Filter results read by the getters. The string ones start empty, the *Filter ones start null
   * until their key is seen, and paidStatus, activeStatus and postingStatus start at their "all"
   * values.
   */
  private String modifiedFrom = "";
  private String modifiedTo = "";
  private String dateFrom = "";
  private String dateTo = "";
  private String idValue = "";
  private String nameMatchMode = "";
  private String refNumberMatchMode = "";
  private String balanceEqual = "";
  private String balanceFrom = "";
  private String balanceTo = "";
  private String nameFilter;
  private String refNumberFilter;
  private String entityFilter;
  private String itemFilter;
  private String accountFilter;
  private String classFilter;
  private String entityNameFilter;
  private String accountNameFilter;
  private String itemNameFilter;
  private String classNameFilter;
  private String paidStatus = "ALL";
  private String activeStatus = "ALL";
  private String detailLevel = "";
  /**
   * These two append on each matching equality, so several WHERE terms build a comma list.
   */
  private StringBuilder txnDelTypes = new StringBuilder();
  private StringBuilder typeFilter = new StringBuilder();
  private String postingStatus = "Either";
  private boolean isEntityIdKey = false;
  
  /**
   * A statement without WHERE leaves every filter field at its current value.
   */
  private void applyFilters(BaseStatement statement, boolean countMode, Bridge vmodRegister)
    throws ProcessingException
  {
    if (statement.getWhere() != null) {
      applyFilter(statement.getWhere(), countMode, vmodRegister);
    }
  }
  
  /**
   * Walks AND trees recursively. An OR node returns at once, so nothing beneath it becomes a
   * filter. Nodes that are neither logical conditions nor JoinPairs are ignored.
   */
  private void applyFilter(Expression condition, boolean countMode, Bridge vmodRegister)
    throws ProcessingException
  {
    if ((condition instanceof LogicalCondition))
    {
      LogicalCondition andCondition = (LogicalCondition)condition;
      if (andCondition.getOperator() == LogicalOperator.Or) {
        return;
      }
      applyFilter(andCondition.getLeft(), countMode, vmodRegister);
      applyFilter(andCondition.getRight(), countMode, vmodRegister);
    }
    else if ((condition instanceof JoinPair))
    {
      JoinPair comparison = (JoinPair)condition;
      // Accepts only a column compared with a literal, or a column IN a value list, with the
      // column on either side. For example, Name = 'A' or 'A' = Name. Column-to-column comparisons
      // are skipped.
      if (((comparison.getLeft() instanceof ElementSpec) && ((comparison.getRight() instanceof Identifier) || ((comparison.getOperator() == CompareOp.IN) && (comparison.getRight() instanceof RowValue)))) || (((comparison.getLeft() instanceof Identifier) || ((comparison.getOperator() == CompareOp.IN) && (comparison.getLeft() instanceof RowValue))) && (comparison.getRight() instanceof ElementSpec)))
      {
        String key = "";
        String val = "";
        CompareOp op = comparison.getOperator();
        if ((comparison.getLeft() instanceof ElementSpec))
        {
          key = ((ElementSpec)comparison.getLeft()).getName();
          if ((comparison.getRight() instanceof RowValue)) {
            // An IN list becomes one comma-joined string, for example "1,2,3".
            val = joinValues(((RowValue)comparison.getRight()).getValues());
          } else {
            val = ((Identifier)comparison.getRight()).getResult().getString("");
          }
        }
        else
        {
          key = ((ElementSpec)comparison.getRight()).getName();
          if ((comparison.getLeft() instanceof RowValue)) {
            val = joinValues(((RowValue)comparison.getLeft()).getValues());
          } else {
            val = ((Identifier)comparison.getLeft()).getResult().getString("");
          }
          // the column stands on the right, so the comparison is mirrored
          if (op == CompareOp.BIGGER) {
            op = CompareOp.SMALLER;
          } else if (op == CompareOp.SMALLER) {
            op = CompareOp.BIGGER;
          } else if (op == CompareOp.BIGGER_EQUAL) {
            op = CompareOp.SMALLER_EQUAL;
          } else if (op == CompareOp.SMALLER_EQUAL) {
            op = CompareOp.BIGGER_EQUAL;
          }
        }
        // Count queries and class equality bypass every rule below. The raw key and value go onto
        // the Bridge instead.
        if (countMode || (((StringUtils.equalsIgnoreCase(key, "classname")) || (StringUtils.equalsIgnoreCase(key, "classid"))) && (op == CompareOp.EQUAL)))
        {
          vmodRegister.setAttribute(key, val);
          return;
        }
        // "id", the entity name plus "id" (for example "customerid" when entityName is "Customer")
        // and, for DataExtDef entities, DataExtID all set idValue, but only with equality. For
        // ReceivePaymentToDeposit the comparison is dropped.
        if (((key.equalsIgnoreCase("id")) || (key.equalsIgnoreCase(entityName + "id")) || ((StringUtils.equalsIgnoreCase(vmodRegister.getAttribute("entityname"), "DataExtDef")) && (StringUtils.equalsIgnoreCase(key, "DataExtID")))) && (op == CompareOp.EQUAL))
        {
          if (StringUtils.equalsIgnoreCase(entityName, "ReceivePaymentToDeposit")) {
            return;
          }
          idValue = val;
          isEntityIdKey = key.equalsIgnoreCase(entityName + "id");
          return;
        }
        if (key.equalsIgnoreCase("timemodified"))
        {
          // Strict bounds become inclusive by moving the time one second: > T becomes from T+1s,
          // and < T becomes to T-1s. Equality on timemodified sets nothing.
          if ((op == CompareOp.BIGGER) || (op == CompareOp.BIGGER_EQUAL))
          {
            if (op == CompareOp.BIGGER)
            {
              DateTimeValue dv = DateTimeValue.parse(val);
              dv.addSeconds(1);
              val = dv.format("yyyy-MM-dd'T'HH:mm:sszzz");
            }
            modifiedFrom = val;
          }
          else if ((op == CompareOp.SMALLER) || (op == CompareOp.SMALLER_EQUAL))
          {
            if (op == CompareOp.SMALLER)
            {
              DateTimeValue dv = DateTimeValue.parse(val);
              dv.addSeconds(-1);
              val = dv.format("yyyy-MM-dd'T'HH:mm:sszzz");
            }
            modifiedTo = val;
          }
        }
        else if ((key.equalsIgnoreCase("date")) || (key.equalsIgnoreCase("txndate")))
        {
          // Strict bounds move by one day, so > D becomes from D+1 and < D becomes to D-1. Any
          // other operator, equality included, sets both ends to the value.
          if (op == CompareOp.BIGGER_EQUAL)
          {
            dateFrom = val;
          }
          else if (op == CompareOp.BIGGER)
          {
            DateTimeValue dv = DateTimeValue.parse(val);
            dv.addDays(1);
            dateFrom = dv.format("yyyy-MM-dd");
          }
          else if (op == CompareOp.SMALLER_EQUAL)
          {
            dateTo = val;
          }
          else if (op == CompareOp.SMALLER)
          {
            DateTimeValue dv = DateTimeValue.parse(val);
            dv.addDays(-1);
            dateTo = dv.format("yyyy-MM-dd");
          }
          else
          {
            dateFrom = val;
            dateTo = val;
          }
        }
        else if (((key.equalsIgnoreCase("name")) || (key.equalsIgnoreCase("fullname")) || (key.equalsIgnoreCase("parentname")) || (key.equalsIgnoreCase("Initial"))) && ((op == CompareOp.EQUAL) || (op == CompareOp.LIKE)))
        {
          // parentname = 'P' becomes a STARTSWITH filter on "P:" so it matches the children of P.
          // parentname LIKE keeps its value, '%' included, and leaves nameMatchMode unchanged.
          if (key.equalsIgnoreCase("parentname"))
          {
            if (op == CompareOp.EQUAL)
            {
              nameMatchMode = "STARTSWITH";
              if (!val.endsWith(":")) {
                val = val + ":";
              }
            }
          }
          else if (op == CompareOp.EQUAL)
          {
            nameMatchMode = "EXACT";
          }
          else if (op == CompareOp.LIKE)
          {
            // The mode is derived before the '%' signs are stripped, because both methods read the
            // same leading and trailing signs.
            nameMatchMode = matchModeOf(val);
            val = stripWildcards(val);
          }
          nameFilter = val;
        }
        else if (((key.equalsIgnoreCase("referencenumber")) || (key.equalsIgnoreCase("refnumber"))) && ((op == CompareOp.EQUAL) || (op == CompareOp.LIKE)))
        {
          if (op == CompareOp.EQUAL)
          {
            refNumberMatchMode = "EXACT";
          }
          else if (op == CompareOp.LIKE)
          {
            refNumberMatchMode = matchModeOf(val);
            val = stripWildcards(val);
          }
          refNumberFilter = val;
        }
        else if (key.equalsIgnoreCase("balance"))
        {
          if (op == CompareOp.EQUAL)
          {
            balanceEqual = val;
          }
          else if ((op == CompareOp.BIGGER) || (op == CompareOp.BIGGER_EQUAL))
          {
            balanceFrom = val;
          }
          else if ((op == CompareOp.SMALLER) || (op == CompareOp.SMALLER_EQUAL))
          {
            balanceTo = val;
          }
        }
        else if (((key.equalsIgnoreCase("entity")) || (key.equalsIgnoreCase("entityid"))) && ((op == CompareOp.EQUAL) || (op == CompareOp.LIKE)))
        {
          // Each reference filter fills two fields from matching branches: the value and the kind.
          // For example, entity LIKE 'Top:%' gives "Top" and "NameWithChildren", and entityid =
          // '8' gives "8" and "ID". Other combinations give "" for both.
          entityFilter = buildIdFilter(key, val, "entity", "entityid", op);
          entityNameFilter = buildNameFilter(key, val, "entity", "entityid", op);
        }
        else if (((key.equalsIgnoreCase("item")) || (key.equalsIgnoreCase("itemid"))) && ((op == CompareOp.EQUAL) || (op == CompareOp.LIKE)))
        {
          itemFilter = buildIdFilter(key, val, "item", "itemid", op);
          itemNameFilter = buildNameFilter(key, val, "item", "itemid", op);
        }
        else if (((key.equalsIgnoreCase("account")) || (key.equalsIgnoreCase("accountid"))) && ((op == CompareOp.EQUAL) || (op == CompareOp.LIKE)))
        {
          accountFilter = buildIdFilter(key, val, "account", "accountid", op);
          accountNameFilter = buildNameFilter(key, val, "account", "accountid", op);
        }
        else if (((key.equalsIgnoreCase("class")) || (key.equalsIgnoreCase("classid"))) && ((op == CompareOp.EQUAL) || (op == CompareOp.LIKE)))
        {
          classFilter = buildIdFilter(key, val, "class", "classid", op);
          classNameFilter = buildNameFilter(key, val, "class", "classid", op);
        }
        else if ((key.equalsIgnoreCase("PaidStatus")) && (op == CompareOp.EQUAL))
        {
          // The accepted true forms set PAID and the false forms set UNPAID. Any other value
          // leaves the previous status.
          if ((val.equals("1")) || (StringUtils.equalsIgnoreCase(val, "true")) || (StringUtils.equalsIgnoreCase(val, "t"))) {
            paidStatus = "PAID";
          } else if ((val.equals("0")) || (StringUtils.equalsIgnoreCase(val, "false")) || (StringUtils.equalsIgnoreCase(val, "f"))) {
            paidStatus = "UNPAID";
          }
        }
        else if ((key.equalsIgnoreCase("ActiveStatus")) && (op == CompareOp.EQUAL))
        {
          if ((val.equals("1")) || (StringUtils.equalsIgnoreCase(val, "true")) || (StringUtils.equalsIgnoreCase(val, "t"))) {
            activeStatus = "ACTIVE";
          } else if ((val.equals("0")) || (StringUtils.equalsIgnoreCase(val, "false")) || (StringUtils.equalsIgnoreCase(val, "f"))) {
            activeStatus = "INACTIVE";
          }
        }
        else if (((key.equalsIgnoreCase("TxnDelType")) || (key.equalsIgnoreCase("ListDelType")) || (key.equalsIgnoreCase("DelType"))) && (op == CompareOp.EQUAL))
        {
          txnDelTypes.append(txnDelTypes.length() > 0 ? "," + val : val);
        }
        else if ((key.equalsIgnoreCase("Type")) && (op == CompareOp.EQUAL))
        {
          typeFilter.append(typeFilter.length() > 0 ? "," + val : val);
        }
        else if ((key.equalsIgnoreCase("DetailLevel")) && (op == CompareOp.EQUAL))
        {
          detailLevel = val;
        }
        else if ((StringUtils.equalsIgnoreCase(vmodRegister.getAttribute("objecttype"), "transaction")) && (key.equalsIgnoreCase("PostingStatus")) && (op == CompareOp.EQUAL))
        {
          postingStatus = val;
        }
      }
    }
  }
  
  /**
   * For example, "%ab%" gives CONTAINS, "%ab" gives ENDSWITH, "ab%" gives STARTSWITH and "ab"
   * gives EXACT.
   */
  private String matchModeOf(String val)
  {
    String matchMode = "EXACT";
    if ((val.startsWith("%")) && (val.endsWith("%"))) {
      matchMode = "CONTAINS";
    } else if (val.startsWith("%")) {
      matchMode = "ENDSWITH";
    } else if (val.endsWith("%")) {
      matchMode = "STARTSWITH";
    }
    return matchMode;
  }
  
  /**
   * Removes exactly the signs that matchModeOf tested, so "%ab%" becomes "ab". Inner '%' signs
   * stay.
   */
  private String stripWildcards(String val)
  {
    if ((val.startsWith("%")) && (val.endsWith("%"))) {
      val = val.substring(1, val.length() - 1);
    } else if (val.startsWith("%")) {
      val = val.substring(1);
    } else if (val.endsWith("%")) {
      val = val.substring(0, val.length() - 1);
    }
    return val;
  }
  
  /**
   * Returns the filter value. Its branch conditions must stay in step with buildNameFilter so the
   * value and its kind agree.
   */
  private String buildIdFilter(String key, String val, String nameCol, String idCol, CompareOp op)
  {
    String nameFilter = "";
    if ((key.equalsIgnoreCase(nameCol)) && (op == CompareOp.EQUAL)) {
      nameFilter = val;
    } else if ((key.equalsIgnoreCase(nameCol)) && (op == CompareOp.LIKE) && (val.endsWith(":%"))) {
      nameFilter = val.substring(0, val.length() - 2);
    } else if ((key.equalsIgnoreCase(idCol)) && (op == CompareOp.EQUAL)) {
      nameFilter = val;
    }
    return nameFilter;
  }
  
  /**
   * Returns the filter kind for the value from buildIdFilter, or "" when no branch applies.
   */
  private String buildNameFilter(String key, String val, String nameCol, String idCol, CompareOp op)
  {
    String nameFilter = "";
    if ((key.equalsIgnoreCase(nameCol)) && (op == CompareOp.EQUAL)) {
      nameFilter = "Name";
    } else if ((key.equalsIgnoreCase(nameCol)) && (op == CompareOp.LIKE) && (val.endsWith(":%"))) {
      nameFilter = "NameWithChildren";
    } else if ((key.equalsIgnoreCase(idCol)) && (op == CompareOp.EQUAL)) {
      nameFilter = "ID";
    }
    return nameFilter;
  }
  
  private ResultColumn findColumn(String name)
    throws ProcessingException
  {
    if (name.indexOf('#') > 0) {
      name = name.substring(0, name.indexOf('#'));
    }
    return fieldDictionary.getColumn(name);
  }
  
  /**
   * Reads the named column's text and writes name and value pairs as repeated fieldName# and
   * valueName# attributes. JSON input takes each top-level child's name and value, JSON-unescaped
   * with surrounding quotes removed. XML input is wrapped in an Item root and read through
   * qbTag[i]/Name and Value.
   */
  private void addCustomFieldValues(Bridge vmodRegister, BaseStatement fromNode, String nodeName, String qbTag, String fieldName, String valueName, String customFieldFormat)
    throws ProcessingException
  {
    String value = ConfigParser.findValue(fromNode.getColumns(), nodeName);
    if (!StringUtils.isEmpty(value)) {
      if (customFieldFormat.equalsIgnoreCase("JSON"))
      {
        SimpleRequest sr = new SimpleRequest();
        sr.process(value);
        sr.setXPath("/json/");
        int upperIndex = sr.getChildCount();
        for (int i = 1; i < upperIndex + 1; i++)
        {
          sr.setXPath("/json/[" + i + "]");
          String name = sr.getElementName();
          if (!StringUtils.isEmpty(name)) {
            vmodRegister.setAttribute(fieldName + "#", unquote(StringUtils.unescapeJson(name)));
          }
          String attribValue = sr.getElementValue();
          if (StringUtils.isEmpty(attribValue)) {
            vmodRegister.setAttribute(valueName + "#", "");
          } else {
            vmodRegister.setAttribute(valueName + "#", unquote(StringUtils.unescapeJson(attribValue)));
          }
        }
      }
      else
      {
        XPathBuilder xrp = new XPathBuilder();
        xrp.setInput("<Item>" + value + "</Item>");
        xrp.setXPath("/");
        int n = xrp.getChildCount();
        try
        {
          for (int i = 1; i < n + 1; i++)
          {
            xrp.setXPath("/Item/" + qbTag + "[" + i + "]/Name");
            String name2 = xrp.getText();
            // An entry with an empty Name is skipped along with its Value, so names and values
            // stay paired.
            if (!StringUtils.isEmpty(name2))
            {
              vmodRegister.setAttribute(fieldName + "#", StringUtils.unescapeXml(name2));
              xrp.setXPath("/Item/" + qbTag + "[" + i + "]/Value");
              String attribValue2 = xrp.getText();
              if (StringUtils.isEmpty(attribValue2)) {
                vmodRegister.setAttribute(valueName + "#", "");
              } else {
                vmodRegister.setAttribute(valueName + "#", StringUtils.unescapeXml(attribValue2));
              }
            }
          }
        }
        catch (Exception ex)
        {
          // Any parse or path failure is reported as this one data-source error, and the
          // underlying exception is not attached.
          throw ErrorFactory.create(327684, ErrorCategory.DATA_SOURCE, "The custom fields have an invalid format.");
        }
      }
    }
  }
  
  /**
   * Strips one pair of quotes only when the value both starts and ends with '"'. For example,
   * "\"a\"" becomes "a".
   */
  private String unquote(String value)
  {
    if ((!StringUtils.isEmpty(value)) && 
      (value.indexOf('"') == 0) && (value.lastIndexOf('"') == value.length() - 1)) {
      value = value.substring(1, value.length() - 1);
    }
    return value;
  }
  
  /**
   * Runs only when both fieldList and keyList are set and have the same number of entries. A
   * shorter valueList leaves the last buffers with an empty value name. deleteabsentlines lists
   * the keys that had XML, with a trailing comma, for example "ItemLine,", and is set even when
   * the lists do not line up.
   */
  private void addLineItems(BaseStatement sourceNode, Bridge vmodRegister)
    throws ProcessingException
  {
    if ((!StringUtils.isEmpty(fieldList)) && (!StringUtils.isEmpty(keyList)))
    {
      String detectedKeyList = "";
      String[] fields = StringUtils.split(fieldList, ",");
      String[] keys = StringUtils.split(keyList, ",");
      String[] values = StringUtils.split(valueList, ",");
      if ((fields.length >= 1) && (fields.length == keys.length))
      {
        for (int j = 0; j < keys.length; j++)
        {
          TableBuffer buffer = new TableBuffer();
          
          buffer.keyName = keys[j];
          buffer.fieldName = fields[j];
          buffer.valueName = (j < values.length) ? values[j] : "";
          
    				// Each buffer gets the same map of IsArray columns, keyed by lower-cased name.
    				for (int k = 0; k < fieldDictionary.getColumnCount(); k++)
    				{
    					ResultColumn ci = fieldDictionary.getColumnAt(k);
    					String colName = ci.getName();
    					if (StringUtils.toBoolean(ci.getProperty("IsArray"), false))
    						buffer.arrayColumns.put(colName.toLowerCase(), colName);
    				}
          
          String n = buffer.fieldName;
          String xml = ConfigParser.findValue(sourceNode.getColumns(), n);
          if (!StringUtils.isEmpty(xml))
          {
            detectedKeyList = detectedKeyList + buffer.keyName + ",";
            
            addLinesFromXml(vmodRegister, buffer.keyName, buffer.fieldName, xml, buffer.valueName);
            
            // The raw XML column is removed after expansion, so only the row attributes stay on
            // the Bridge.
            vmodRegister.removeAttribute(buffer.fieldName);
          }
          
          lineItems.add(buffer);
        }
      }
      vmodRegister.setAttribute("deleteabsentlines", detectedKeyList);
    }
  }
  
  /**
   * Expands key/Row[i] elements into attributes at index i - 1. The keyName argument is the
   * buffer's value name. A row that contains an element of that name gets UPDATE as its line
   * behavior, and other rows get ADD. Text containing "#TEMP" is treated as a query and turned
   * into rows first.
   */
  private void addLinesFromXml(Bridge vmodRegister, String key, String fieldName, String xml, String keyName)
    throws ProcessingException
  {
    String parentRef = "";
    boolean isBulkParent = StringUtils.toBoolean(vmodRegister.getAttribute("isParentBulk"), false);
    if (isBulkParent) {
      parentRef = StringUtils.defaultIfEmpty(vmodRegister.getAttribute("referencenumber"), "");
    }
    XPathBuilder xrp = new XPathBuilder();
    if (preserveWhitespace) {
      xrp.setOption("PreserveWhitespace=true");
    }
    if (StringUtils.contains(xml, "#TEMP", true)) {
      xml = buildXmlRows(key, xml);
    }
    xrp.setInput(xml);
    String vName = keyName.toLowerCase();
    String behavior = QbxmlEntityProcessor.lineBehaviorName(vName);
    try
    {
      String nodeName = "/" + key;
      xrp.setXPath(nodeName);
      // Counts are raised by one because XPath row positions are 1-based and the loops stop before
      // m.
      int m = xrp.getChildCount() + 1;
      for (int i = 1; i < m; i++)
      {
        xrp.setXPath(nodeName + "/Row[" + i + "]");
        int n = xrp.getChildCount() + 1;
        
        boolean contextFound = false;
        String refNumber = "";
        if (xrp.hasXPath(nodeName + "/Row[" + i + "]/referencenumber"))
        {
          xrp.setXPath(nodeName + "/Row[" + i + "]/referencenumber");
          refNumber = StringUtils.unescapeXml(xrp.getText());
        }
        // in a bulk parent only rows of the parent's reference number are taken
        if (StringUtils.isEmpty(parentRef) || StringUtils.isEmpty(refNumber) || StringUtils.equalsIgnoreCase(refNumber, parentRef)) 
        {
          for (int j = 1; j < n; j++)
          {
            xrp.setXPath(nodeName + "/Row[" + i + "]/[" + j + "]");
            // In a bulk parent the referencenumber element is used only for matching and is not
            // copied to the Bridge.
            if ((!isBulkParent) || ((isBulkParent) && (!StringUtils.equalsIgnoreCase("referencenumber", xrp.getElementName())))) {
              vmodRegister.setAttributeAt(xrp.getElementName(), StringUtils.unescapeXml(xrp.getText()), i - 1);
            }
            if (xrp.getElementName().toLowerCase().equals(vName)) {
              contextFound = true;
            }
          }
          if (!behavior.equals("")) {
            if (contextFound) {
              vmodRegister.setAttributeAt(behavior, "UPDATE", i - 1);
            } else {
              vmodRegister.setAttributeAt(behavior, "ADD", i - 1);
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      // Any failure while reading the rows is reported as a parse error that names the field.
      throw ErrorFactory.create(327684, ErrorCategory.DATA_SOURCE, "The input for {0} could not be parsed.", fieldName);
    }
  }
  
  /**
   * Runs the text as a query against the session's store and writes each row attribute to
   * itemName/Row[i]/name, building the XML that addLinesFromXml reads.
   */
  private String buildXmlRows(String itemName, String sqlQuery)
    throws ProcessingException
  {
    PathValueXmlBuilder xmlb = new PathValueXmlBuilder();
    xmlb.setIncludeDeclaration(false);
    try
    {
      Bridge[] rows = TableRowsLoader.loadRows(session.getStore(), sqlQuery, sqlQuery, "", true, true);
      for (int i = 0; i < rows.length; i++) {
        for (String name : rows[i].listNames()) {
          xmlb.setPathValue("/" + itemName + "/Row[" + i + "]/" + name, rows[i].getAttribute(name));
        }
      }
    }
    catch (Exception ex)
    {
      throw ExceptionWrapper.wrap((Throwable) ex);
    }
    return xmlb.toString();
  }
  
  /**
   * Maps a column type code to the property type name used in aggregate mode. Codes without a
   * mapping give "string".
   */
  private static String toSqlTypeName(int vtype)
  {
    String typeName = "string";
    if (vtype == 8) {
      typeName = "double";
    } else if (vtype == 3) {
      typeName = "decimal";
    } else if (vtype == 16) {
      typeName = "boolean";
    } else if (vtype == 92) {
      typeName = "time";
    } else if (vtype == 91) {
      typeName = "date";
    } else if (vtype == 93) {
      typeName = "datetime";
    } else if (vtype == 4) {
      typeName = "integer";
    } else if (vtype == -5) {
      typeName = "long";
    }
    return typeName;
  }
  
  /**
   * Turns IN-list items into their string results joined by commas, for example (1, 2) into "1,2".
   * An empty list gives "".
   */
  private String joinValues(Expression[] items)
    throws ProcessingException
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < items.length; i++) {
      sb.append(items[i].getResult().getString("")).append(",");
    }
    if (sb.length() > 0) {
      sb.setLength(sb.length() - 1);
    }
    return sb.toString();
  }
  
  /**
   * NONE is the default, COUNTONLY means only a count was selected, and INLINE means a count was
   * selected beside other columns.
   */
  public static enum CountMode
  {
    NONE,  COUNTONLY,  INLINE;
  }
}

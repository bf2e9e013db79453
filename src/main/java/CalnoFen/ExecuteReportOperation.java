package CalnoFen;

import java.util.Vector;

/**
 * The provider operation of the report tables (api:call op="quickbooksadoDesktopExecuteReport"): runs the report
 * operation the table's script names (operationname: qbReportGeneralSummary, qbReportAging, ...; reporttype) with
 * the script's inputs and the inputs of the WHERE clause (ReportPeriod = '2024-01-01:2024-12-31', ...), and writes
 * one row per report row: ColumnValue1..n (the report's columns in order), RowType (Text, Data, Subtotal, Total)
 * and the given inputs. The title rows of the report, which name its columns, are not returned.
 * The stored procedures run their operations (qbTestQBConnection, ...) through it too
 * (quickbooksadoDesktopExecuteOperation): rows that are no report rows go out as they are.
 */
public class ExecuteReportOperation extends QbxmlEntityProcessor implements ItemSink, DataSourceOperation
{
	private int columnCount = 0;
	private Vector inputs = new Vector();

	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		initialize(request);
		ensureQbxmlVersion(request);
		if (queryService != null && queryService.getStatement() != null)
		{
			addInputs(queryService.getStatement().getWhere());
		}
		String operation = columnInfo.getAttribute("operationname");
		if (StringUtils.isEmpty(operation))
		{
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "The operationname must be specified.");
		}
		try
		{
			request.sendRequest(RequestNames.lookup(operation), columnInfo, this);
		}
		catch (ProcessingException e)
		{
			rethrowAuthError(e);
		}
	}

	@Override
	public String getName()
	{
		return "quickbooksadoDesktopExecuteReport";
	}

	/**
	 * The conditions column = value of the WHERE clause (joined by AND) become inputs of the report; the values
	 * the rows carry themselves (RowType, ColumnValueN) are not inputs.
	 */
	private void addInputs(Expression condition) throws ProcessingException
	{
		if (condition instanceof LogicalCondition)
		{
			LogicalCondition and = (LogicalCondition) condition;
			if (and.getOperator() != LogicalOperator.Or)
			{
				addInputs(and.getLeft());
				addInputs(and.getRight());
			}
		}
		else if (condition instanceof JoinPair && ((JoinPair) condition).getOperator() == CompareOp.EQUAL)
		{
			JoinPair comparison = (JoinPair) condition;
			String name = comparison.getLeftName();
			Expression value = comparison.getRight();
			if (name == null)
			{
				name = comparison.getRightName();
				value = comparison.getLeft();
			}
			if (name != null && value instanceof Identifier && !name.equalsIgnoreCase("RowType") && !name.toLowerCase().startsWith("columnvalue"))
			{
				columnInfo.setAttribute(name, ((Identifier) value).getResult().getString(""));
				inputs.add(name);
			}
		}
	}

	@Override
	public void accept(Bridge row) throws ProcessingException
	{
		String rowType = row.getAttribute("rowtype");
		if (rowType == null)
		{
			// not a report: the row of another operation (procedures) goes out as it is
			request.removeValue(null);
			String[] names = row.listNames();
			for (int i = 0; i < names.length; i++)
			{
				for (int j = 0; j < row.getAttributeInt(names[i]); j++)
				{
					request.addEntry(names[i], row.getAttributeAt(names[i], j), j);
				}
			}
			request.send();
			return;
		}
		if ("TitleData".equals(rowType))
		{
			columnCount = Math.max(columnCount, row.getAttributeInt("column_value"));
			return;
		}
		request.removeValue(null);
		int n = Math.max(columnCount, row.getAttributeInt("column_value"));
		for (int i = 0; i < n; i++)
		{
			String value = row.getAttributeAt("column_value", i);
			request.setValue("ColumnValue" + (i + 1), value == null ? "" : value);
		}
		if (rowType != null && rowType.endsWith("Row"))
		{
			rowType = rowType.substring(0, rowType.length() - 3);
		}
		request.setValue("RowType", rowType);
		for (int i = 0; i < inputs.size(); i++)
		{
			String name = (String) inputs.elementAt(i);
			request.setValue(name, columnInfo.getAttribute(name));
		}
		request.send();
	}
}

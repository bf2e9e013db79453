package CalnoFen;

import java.util.Vector;

/**
 * qbSearchEmployee: searches employees (by exact name, or by name filters and modified dates) and answers each one
 * through the employee mapper, one row per earnings line when outputitem is "earnings" (the EmployeeEarnings table).
 */
public class QbSearchEmployeeOperation extends EmployeeRequestHandler implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		Vector<String> retElements = new Vector<String>();
		splitIntoList(request.getValue("includeretelements"), retElements);
		if (StringUtils.defaultIfEmpty(request.getValue("namematchtype"), "").equals("EXACT"))
		{
			String name = request.getValue("name");
			if (StringUtils.isEmpty(name))
				throw ErrorFactory.create(393220, ErrorCategory.SQL, "Please enter the {0} fullname to search for in QuickBooks.", "Employee");
			EmployeeData employee = new EmployeeData();
			BaseQueryProcessor.applyConnectionSettings(request, employee);
			try
			{
				applyRetFilter(request, employee, name);
			}
			finally
			{
				logRequestXml(request, "Employee Get Request:", employee.getRequestXml());
			}
			writeEmployeeFields(request, employee, retElements);
			return;
		}
		OperationSearch results = runNameSearch(request, 2, "Employee");
		for (int i = 0; i < results.getResultCount(); i++)
		{
			EmployeeData employee = new EmployeeData();
			employee.setXml(results.getResult(i));
			request.removeValue(null);
			writeEmployeeFields(request, employee, retElements);
		}
	}

	@Override
	public String getName()
	{
		return "qbSearchEmployee";
	}
}

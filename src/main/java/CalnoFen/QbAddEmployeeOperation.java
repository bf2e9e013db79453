package CalnoFen;

/**
 * qbAddEmployee: adds an employee with its payroll earnings (inputs name, earningswagename#i, earningsrate#i, ... as
 * the EmployeeEarnings table gives them) through the employee mapper, and answers the added employee.
 */
public class QbAddEmployeeOperation extends EmployeeRequestHandler implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		EmployeeData employee = new EmployeeData();
		BaseQueryProcessor.applyConnectionSettings(request, employee);
		populateEmployee(request, employee);
		logRequestXml(request, "EmployeeAdd", null);
		try
		{
			applyAddRequest(request, employee);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, employee.getRequestXml());
		}
		logResponseXml(request, "EmployeeAdd", null);
		addCustomFields(request, employee);
		writeEmployee(request, employee);
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbAddEmployee";
	}
}

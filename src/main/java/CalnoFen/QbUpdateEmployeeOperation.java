package CalnoFen;

/**
 * qbUpdateEmployee: reads the employee with the given id (for its EditSequence and its earnings), applies the inputs
 * (earnings by earningsbehavior#i ADD/UPDATE/DELETE and earningsid#i) through the employee mapper and sends the
 * EmployeeMod; answers the modified employee.
 */
public class QbUpdateEmployeeOperation extends EmployeeRequestHandler implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		EmployeeData employee = new EmployeeData();
		BaseQueryProcessor.applyConnectionSettings(request, employee);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "Employee");
		logRequestXml(request, "EmployeeQuery", null);
		try
		{
			applyQueryFilter(request, employee, id);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, employee.getRequestXml());
		}
		logResponseXml(request, "EmployeeQuery", employee.getResponseXml());
		populateEmployee(request, employee);
		logRequestXml(request, "EmployeeMod", null);
		try
		{
			applyModRequest(request, employee);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, employee.getRequestXml());
		}
		logResponseXml(request, "EmployeeMod", null);
		addCustomFields(request, employee);
		writeEmployee(request, employee);
	}

	@Override
	protected int getMode()
	{
		return 1;
	}

	@Override
	public String getName()
	{
		return "qbUpdateEmployee";
	}
}

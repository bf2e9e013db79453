package CalnoFen;

/**
 * qbAddVendorCredit: adds a vendor credit with its item and expense lines (inputs itemname#i, expenseaccount#i, ...
 * as the line-item tables give them) through the vendor credit mapper, and answers the added vendor credit.
 */
public class QbAddVendorCreditOperation extends VendorCreditProcessor implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		VendorCreditRet record = new VendorCreditRet(request);
		applyHeaderFields(request, record);
		logRequestXml(request, "VendorCreditAdd", null);
		try
		{
			resetAndWrite(request, record);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, record.getRequestXml());
		}
		logResponseXml(request, "VendorCreditAdd", null);
		applyCustomFields(request, record);
		processDefault(request, record);
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbAddVendorCredit";
	}
}

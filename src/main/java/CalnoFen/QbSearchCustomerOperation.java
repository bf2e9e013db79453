package CalnoFen;

import java.util.Vector;

/**
 * qbSearchCustomer: searches customers (by name filters and modified dates) and answers each one through the
 * customer mapper, one row per ship-to address, note or contact after "outputitem" (the customer child tables).
 */
public class QbSearchCustomerOperation extends CustomerMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		Vector<String> retElements = new Vector<String>();
		splitIntoList(request.getValue("includeretelements"), retElements);
		OperationSearch results = runNameSearch(request, 12, "Customer");
		for (int i = 0; i < results.getResultCount(); i++)
		{
			CustomerRequest customer = new CustomerRequest(request);
			try
			{
				customer.setResponseXml(results.getResult(i));
			}
			catch (Exception e)
			{
				throw ExceptionWrapper.wrap(e);
			}
			request.removeValue(null);
			readResponse(request, customer, "", retElements);
		}
	}

	@Override
	public String getName()
	{
		return "qbSearchCustomer";
	}
}

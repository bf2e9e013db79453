package CalnoFen;

/**
 * Deposit bean of the deposit delete operation (reads the deposit, then deletes it).
 */
public class ItgState extends QbxmlBean
{
	public ItgState()
	{
	}

	public ItgState(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "Deposit";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	String getDefaultLineKind()
	{
		return "DepositLine";
	}

	public String getRequest()
	{
		return requestXml;
	}

}

package CalnoFen;

/**
 * Receive payment read from a search answer.
 */
public class ResponseRecord extends QbxmlBean
{
	public ResponseRecord()
	{
	}

	@Override
	String getObjectName()
	{
		return "ReceivePayment";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	String getDefaultLineKind()
	{
		return "AppliedToTxn";
	}

	public void load(Object a0)
	{
		parseResponse(String.valueOf(a0));
	}

	public int getApplyToCount()
	{
		return getLineCount(null);
	}

}

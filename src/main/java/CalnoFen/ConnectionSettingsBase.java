package CalnoFen;

/**
 * Bill payment bean (by check or by credit card; RequestContext adds the connection settings of an operation): header and the bills it pays.
 */
public class ConnectionSettingsBase extends QbxmlBean
{
	public ConnectionSettingsBase()
	{
	}

	public ConnectionSettingsBase(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	/** 0 bill payment by check, 1 by credit card. */
	int paymentKind;

	@Override
	String getObjectName()
	{
		return paymentKind == 1 ? "BillPaymentCreditCard" : "BillPaymentCheck";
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

	@Override
	boolean isLineElement(String name)
	{
		return name.equals("AppliedToTxnRet");
	}

	@Override
	String lineElement(String kind, String suffix)
	{
		return suffix.equals("Ret") ? "AppliedToTxnRet" : suffix.equals("Add") ? "AppliedToTxnAdd" : "AppliedToTxnMod";
	}

	@Override
	String[] getLineOrder(String kind)
	{
		return new String[] { "TxnID", "PaymentAmount", "SetCredit", "DiscountAmount", "DiscountAccountRef" };
	}

	/** An AppliedToTxnMod has no TxnLineID: written as the receive payment's. */
	@Override
	String lineXml(Line l, String suffix)
	{
		return suffix.equals("Mod") ? TxnTarget.appliedToMod(l, getLineOrder(l.kind)) : super.lineXml(l, suffix);
	}

	public String addParameter(String a0)
	{
		return config(a0);
	}

	public int getAppliedCount()
	{
		return getLineCount(null);
	}

	public int getCount()
	{
		return getLineCount(null);
	}


	public void setBatchMode(int a0)
	{
		setRequestMode(a0);
	}

	public String setConfig(String a0)
	{
		return config(a0);
	}

	public void setElement(Object xml)
	{
		parseResponse(String.valueOf(xml));
	}

	public void setMode(int kind)
	{
		paymentKind = kind;
	}

	public String setOption(String a0)
	{
		return config(a0);
	}

	public void setPhase(int kind)
	{
		paymentKind = kind;
	}

}

package CalnoFen;

/**
 * Deposit bean: header, cash back and deposit lines.
 */
public class DepositTxn extends QbxmlBean
{
	public DepositTxn()
	{
	}

	public DepositTxn(QbRequest request) throws ProcessingException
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

	@Override
	String[] getElementOrder()
	{
		return new String[] { "TxnDate", "DepositToAccountRef", "Memo", "CashBackInfoAdd", "CurrencyRef", "ExchangeRate", "ExternalGUID" };
	}

	@Override
	String buildBody(int mode)
	{
		// the cash back is CashBackInfoAdd in an add, CashBackInfoMod in a mod
		String body = super.buildBody(mode);
		return mode == 0 ? body : body.replace("CashBackInfoAdd>", "CashBackInfoMod>");
	}

	public void addCustomField(String a0, String a1)
	{
		setCustomField(a0, a1);
	}

	public void addLine()
	{
		addLine("DepositLine");
	}

	public void clearLines()
	{
		clearLines("Deposit");
	}

	public String getCashBackAccount()
	{
		return val("CashBackInfoRet/AccountRef/FullName");
	}

	public String getCashBackAccountId()
	{
		return val("CashBackInfoRet/AccountRef/ListID");
	}

	public String getCashBackAmount()
	{
		return val("CashBackInfoRet/Amount");
	}

	public String getCashBackId()
	{
		return val("CashBackInfoRet/TxnLineID");
	}

	public String getCashBackMemo()
	{
		return val("CashBackInfoRet/Memo");
	}

	public String getDepositToAccount()
	{
		return val("DepositToAccountRef/FullName");
	}

	public String getDepositToAccountId()
	{
		return val("DepositToAccountRef/ListID");
	}

	public String getDepositTotal()
	{
		return val("DepositTotal");
	}

	public String getLineAccount(int index)
	{
		return getLine("Deposit", index, "AccountRef/FullName");
	}

	public String getLineAccountId(int index)
	{
		return getLine("Deposit", index, "AccountRef/ListID");
	}

	public String getLineAmount(int index)
	{
		return getLine("Deposit", index, "Amount");
	}

	public String getLineCheckNumber(int index)
	{
		return getLine("Deposit", index, "CheckNumber");
	}

	public String getLineClass(int index)
	{
		return getLine("Deposit", index, "ClassRef/FullName");
	}

	public String getLineClassId(int index)
	{
		return getLine("Deposit", index, "ClassRef/ListID");
	}

	public int getLineCount()
	{
		return getLineCount("Deposit");
	}

	public String getLineEntity(int index)
	{
		return getLine("Deposit", index, "EntityRef/FullName");
	}

	public String getLineEntityId(int index)
	{
		return getLine("Deposit", index, "EntityRef/ListID");
	}

	public String getLineId(int index)
	{
		return getLine("Deposit", index, "TxnLineID");
	}

	public String getLineMemo(int index)
	{
		return getLine("Deposit", index, "Memo");
	}

	public String getLinePaymentMethod(int index)
	{
		return getLine("Deposit", index, "PaymentMethodRef/FullName");
	}

	public String getLinePaymentMethodId(int index)
	{
		return getLine("Deposit", index, "PaymentMethodRef/ListID");
	}

	public String getLinePaymentTxnId(int index)
	{
		return getLine("Deposit", index, "PaymentTxnID");
	}

	public String getLinePaymentTxnLineId(int index)
	{
		return getLine("Deposit", index, "PaymentTxnLineID");
	}

	public String getLineRefId(int index)
	{
		return getLine("Deposit", index, "RefRef/ListID");
	}

	public String getMemo()
	{
		return val("Memo");
	}

	public String getTxnDate()
	{
		return val("TxnDate");
	}

	public void prepareAlt()
	{
		update();
	}

	public void prepareDefault()
	{
		add();
	}

	public void prepareFinal()
	{
		delete();
	}

	public void prepareWithId(String id)
	{
		get(id);
	}

	public void removeLine(int index)
	{
		removeLine("Deposit", index);
	}

	public void setCashBackAccount(String value)
	{
		set("CashBackInfoAdd/AccountRef/FullName", value);
	}

	public void setCashBackAccountId(String value)
	{
		set("CashBackInfoAdd/AccountRef/ListID", value);
	}

	public void setCashBackAmount(String value)
	{
		set("CashBackInfoAdd/Amount", value);
	}

	public void setCashBackMemo(String value)
	{
		set("CashBackInfoAdd/Memo", value);
	}

	public void setDepositToAccount(String value)
	{
		set("DepositToAccountRef/FullName", value);
	}

	public void setDepositToAccountId(String value)
	{
		set("DepositToAccountRef/ListID", value);
	}

	public void setLineAccount(int index, String value)
	{
		setLine("Deposit", index, "AccountRef/FullName", value);
	}

	public void setLineAccountId(int index, String value)
	{
		setLine("Deposit", index, "AccountRef/ListID", value);
	}

	public void setLineAmount(int index, String value)
	{
		setLine("Deposit", index, "Amount", value);
	}

	public void setLineCheckNumber(int index, String value)
	{
		setLine("Deposit", index, "CheckNumber", value);
	}

	public void setLineClass(int index, String value)
	{
		setLine("Deposit", index, "ClassRef/FullName", value);
	}

	public void setLineClassId(int index, String value)
	{
		setLine("Deposit", index, "ClassRef/ListID", value);
	}

	public void setLineEntity(int index, String value)
	{
		setLine("Deposit", index, "EntityRef/FullName", value);
	}

	public void setLineEntityId(int index, String value)
	{
		setLine("Deposit", index, "EntityRef/ListID", value);
	}

	public void setLineId(int index, String value)
	{
		setLine("Deposit", index, "TxnLineID", value);
	}

	public void setLineMemo(int index, String value)
	{
		setLine("Deposit", index, "Memo", value);
	}

	public void setLinePaymentMethod(int index, String value)
	{
		setLine("Deposit", index, "PaymentMethodRef/FullName", value);
	}

	public void setLinePaymentMethodId(int index, String value)
	{
		setLine("Deposit", index, "PaymentMethodRef/ListID", value);
	}

	public void setLinePaymentTxnId(int index, String value)
	{
		setLine("Deposit", index, "PaymentTxnID", value);
	}

	public void setLinePaymentTxnLineId(int index, String value)
	{
		setLine("Deposit", index, "PaymentTxnLineID", value);
	}

	public void setMemo(String value)
	{
		set("Memo", value);
	}

	public void setTxnDate(String value)
	{
		set("TxnDate", value);
	}

}

package CalnoFen;

/**
 * Receive payment bean: header and the transactions the payment is applied to (one row each, keyed by the applied TxnID).
 */
public class TxnTarget extends QbxmlBean
{
	public TxnTarget()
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

	@Override
	String[] getElementOrder()
	{
		return new String[] { "CustomerRef", "ARAccountRef", "TxnDate", "RefNumber", "TotalAmount", "ExchangeRate", "PaymentMethodRef", "Memo", "DepositToAccountRef", "CreditCardTxnInfo", "ExternalGUID", "IsAutoApply", "AppliedToTxn" };
	}

	@Override
	boolean isLineElement(String name)
	{
		return name.equals("AppliedToTxnRet");
	}

	@Override
	String[] getLineOrder(String kind)
	{
		return new String[] { "TxnID", "PaymentAmount", "SetCredit", "DiscountAmount", "DiscountAccountRef" };
	}

	/**
	 * An AppliedToTxnMod names the paid transaction by its TxnID (it has no TxnLineID) and gives the amount paid to
	 * it: a line read from QuickBooks keeps the amount it was answered with.
	 */
	@Override
	String lineXml(Line l, String suffix)
	{
		return suffix.equals("Mod") ? appliedToMod(l, getLineOrder(l.kind)) : super.lineXml(l, suffix);
	}

	/** The AppliedToTxnMod of a payment's line (receive payment, bill payment). */
	static String appliedToMod(Line l, String[] order)
	{
		java.util.LinkedHashMap<String, String> v = new java.util.LinkedHashMap<String, String>();
		for (String p : l.values.keySet())
			if (p.equals("TxnID") || p.equals("PaymentAmount") || p.startsWith("SetCredit/") || p.startsWith("Discount"))
				v.put(p, l.values.get(p));
		if (!v.containsKey("PaymentAmount") && l.values.containsKey("Amount"))
			v.put("PaymentAmount", l.values.get("Amount"));
		StringBuilder sb = new StringBuilder("<AppliedToTxnMod>");
		appendOrdered(sb, v, order, 2);
		return sb.append("</AppliedToTxnMod>").toString();
	}

	public void addRow()
	{
		addLine("AppliedToTxn");
	}

	public void beginList()
	{
		update();
	}

	public void beginModify()
	{
		delete();
	}

	public void beginRead()
	{
		add();
	}

	public void clear()
	{
		clearLines(null);
	}

	public String getAmount()
	{
		return val("TotalAmount");
	}

	public String getAppliedAmount(int index)
	{
		return getLine("AppliedToTxn", index, "Amount");
	}

	public String getArAccountId()
	{
		return val("ARAccountRef/ListID");
	}

	public String getArAccountName()
	{
		return val("ARAccountRef/FullName");
	}

	public int getAutoApply()
	{
		String v = val("IsAutoApply");
		return v.length() == 0 ? 0 : v.equalsIgnoreCase("true") ? 1 : 2;
	}

	public String getBalanceRemaining(int index)
	{
		return getLine("AppliedToTxn", index, "BalanceRemaining");
	}

	public String getCreditAppliedAmount(int index)
	{
		return getLine(null, index, "SetCredit/AppliedAmount");
	}

	public String getCreditMemoId(int index)
	{
		return getLine(null, index, "SetCredit/CreditTxnID");
	}

	public String getCustomerId()
	{
		return val("CustomerRef/ListID");
	}

	public String getCustomerName()
	{
		return val("CustomerRef/FullName");
	}

	public String getDepositAccountId()
	{
		return val("DepositToAccountRef/ListID");
	}

	public String getDepositAccountName()
	{
		return val("DepositToAccountRef/FullName");
	}

	public String getDiscountAccountId(int index)
	{
		return getLine("AppliedToTxn", index, "DiscountAccountRef/ListID");
	}

	public String getDiscountAccountName(int index)
	{
		return getLine("AppliedToTxn", index, "DiscountAccountRef/FullName");
	}

	public String getDiscountAmount(int index)
	{
		return getLine("AppliedToTxn", index, "DiscountAmount");
	}

	public String getExtraField(String setting)
	{
		return config(setting);
	}

	public String getId()
	{
		return val("TxnID");
	}

	public String getMemo()
	{
		return val("Memo");
	}

	public String getPaymentAmount(int index)
	{
		return getLine("AppliedToTxn", index, "PaymentAmount");
	}

	public String getPaymentMethodId()
	{
		return val("PaymentMethodRef/ListID");
	}

	public String getPaymentMethodName()
	{
		return val("PaymentMethodRef/FullName");
	}

	public String getReferenceNumber()
	{
		return val("RefNumber");
	}

	public String getReferenceNumber(int index)
	{
		return getLine(null, index, "RefNumber");
	}

	public String getRowKey(int index)
	{
		return getLine(null, index, "TxnID");
	}

	public String getRowKeys()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getLineCount(null); i++)
			sb.append(i == 0 ? "" : ",").append(getRowKey(i));
		return sb.toString();
	}

	public String getTxnDate()
	{
		return val("TxnDate");
	}

	public String getTxnDate(int index)
	{
		return getLine(null, index, "TxnDate");
	}

	public String getTxnType(int index)
	{
		return getLine(null, index, "TxnType");
	}

	public String getUnusedPayment()
	{
		return val("UnusedPayment");
	}

	public void load(Object a0)
	{
		parseResponse(String.valueOf(a0));
	}

	public void removeRow(int index)
	{
		removeLine(null, index);
	}

	public void setAmount(String value)
	{
		set("TotalAmount", value);
	}

	/** The credit applied (the handler's appliedtocreditappliedamount input). */
	public void setAppliedAmount(int index, String value)
	{
		setLine("AppliedToTxn", index, "SetCredit/AppliedAmount", value);
	}

	public void setArAccountId(String value)
	{
		set("ARAccountRef/ListID", value);
	}

	public void setArAccountName(String value)
	{
		set("ARAccountRef/FullName", value);
	}

	public void setAutoApply(int mode)
	{
		// 0 default, 1 auto-apply, 2 apply to existing transactions (IsAutoApply false)
		if (mode == 0)
			set("IsAutoApply", (String) null);
		else
			set("IsAutoApply", mode == 1);
	}

	public void setCreditMemoId(int index, String id)
	{
		setLine(null, index, "SetCredit/CreditTxnID", id);
	}

	public void setCustomerId(String value)
	{
		set("CustomerRef/ListID", value);
	}

	public void setCustomerName(String value)
	{
		set("CustomerRef/FullName", value);
	}

	public void setDate(String value)
	{
		set("TxnDate", value);
	}

	public void setDepositAccountId(String value)
	{
		set("DepositToAccountRef/ListID", value);
	}

	public void setDepositAccountName(String value)
	{
		set("DepositToAccountRef/FullName", value);
	}

	public void setDiscountAccountId(int index, String value)
	{
		setLine("AppliedToTxn", index, "DiscountAccountRef/ListID", value);
	}

	public void setDiscountAccountName(int index, String value)
	{
		setLine("AppliedToTxn", index, "DiscountAccountRef/FullName", value);
	}

	public void setDiscountAmount(int index, String value)
	{
		setLine("AppliedToTxn", index, "DiscountAmount", value);
	}

	public void setMemo(String value)
	{
		set("Memo", value);
	}

	public void setPaymentAmount(int index, String value)
	{
		setLine("AppliedToTxn", index, "PaymentAmount", value);
	}

	public void setPaymentMethodId(String value)
	{
		set("PaymentMethodRef/ListID", value);
	}

	public void setPaymentMethodName(String value)
	{
		set("PaymentMethodRef/FullName", value);
	}

	public void setQueryId(String id)
	{
		get(id);
	}

	public void setReferenceNumber(String value)
	{
		set("RefNumber", value);
	}

	public void setRowKey(int index, String txnId)
	{
		setLine(null, index, "TxnID", txnId);
	}

	public int size()
	{
		return getLineCount(null);
	}

	public int getApplyToCount()
	{
		return getLineCount(null);
	}

}

package CalnoFen;

/**
 * Journal entry bean: header and debit/credit lines.
 */
public class JournalEntryData extends QbxmlBean
{
	public JournalEntryData()
	{
	}

	public JournalEntryData(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "JournalEntry";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	String getDefaultLineKind()
	{
		return "JournalDebitLine";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "TxnDate", "RefNumber", "IsAdjustment", "IsHomeCurrencyAdjustment", "IsAmountsEnteredInHomeCurrency", "CurrencyRef", "ExchangeRate", "ExternalGUID" };
	}

	public void addLine()
	{
		addLine("JournalLine");
	}

	public String addSetting(String a0)
	{
		return config(a0);
	}

	public void clearLines()
	{
		clearLines("Journal");
	}

	public void executeDefault()
	{
		add();
	}

	public void executeInit()
	{
		update();
	}

	public void executeLast()
	{
		delete();
	}

	public void executeWithKey(String id)
	{
		get(id);
	}

	public int getAdjustment()
	{
		return val("IsAdjustment").equals("true") ? 1 : val("IsAdjustment").equals("false") ? 2 : 0; // NotSet, IsAdjustment, IsNotAdjustment
	}

	public String getLineAccount(int index)
	{
		return getLine("Journal", index, "AccountRef/FullName");
	}

	public String getLineAccountId(int index)
	{
		return getLine("Journal", index, "AccountRef/ListID");
	}

	public String getLineAmount(int index)
	{
		return getLine("Journal", index, "Amount");
	}

	public int getLineBillableStatus(int index)
	{
		return BillableStatusUtils.parseBillableStatus(getLine("Journal", index, "BillableStatus"));
	}

	public String getLineClass(int index)
	{
		return getLine("Journal", index, "ClassRef/FullName");
	}

	public String getLineClassId(int index)
	{
		return getLine("Journal", index, "ClassRef/ListID");
	}

	public int getLineCount()
	{
		return getLineCount("Journal");
	}

	public String getLineEntityId(int index)
	{
		return getLine("Journal", index, "EntityRef/ListID");
	}

	public String getLineEntityName(int index)
	{
		return getLine("Journal", index, "EntityRef/FullName");
	}

	public String getLineId(int index)
	{
		return getLine("Journal", index, "TxnLineID");
	}

	public String getLineMemo(int index)
	{
		return getLine("Journal", index, "Memo");
	}

	public String getLineTaxItem(int index)
	{
		return getLine("Journal", index, "ItemSalesTaxRef/FullName");
	}

	public String getLineTaxItemId(int index)
	{
		return getLine("Journal", index, "ItemSalesTaxRef/ListID");
	}

	public int getLineType(int index)
	{
		return line(null, index).kind.startsWith("JournalCredit") ? 1 : 0;
	}

	public String getRefNumber()
	{
		return val("RefNumber");
	}

	public String getResultData()
	{
		return responseXml;
	}

	public String getTxnDate()
	{
		return val("TxnDate");
	}


	public void load(Object a0)
	{
		parseResponse(String.valueOf(a0));
	}

	public void removeLine(int index)
	{
		removeLine("Journal", index);
	}

	public void setAdjustment(int value)
	{
		set("IsAdjustment", value == 0 ? null : String.valueOf(value == 1));
	}

	public void setBatch(int value)
	{
		setRequestMode(value);
	}

	public void setLineAccount(int index, String value)
	{
		setLine("Journal", index, "AccountRef/FullName", value);
	}

	public void setLineAccountId(int index, String value)
	{
		setLine("Journal", index, "AccountRef/ListID", value);
	}

	public void setLineAmount(int index, String value)
	{
		setLine("Journal", index, "Amount", value);
	}

	public void setLineBillableStatus(int index, int value)
	{
		setLine("Journal", index, "BillableStatus", BillableStatusUtils.toQbxml(value));
	}

	public void setLineClass(int index, String value)
	{
		setLine("Journal", index, "ClassRef/FullName", value);
	}

	public void setLineClassId(int index, String value)
	{
		setLine("Journal", index, "ClassRef/ListID", value);
	}

	public void setLineEntityId(int index, String value)
	{
		setLine("Journal", index, "EntityRef/ListID", value);
	}

	public void setLineEntityName(int index, String value)
	{
		setLine("Journal", index, "EntityRef/FullName", value);
	}

	public void setLineId(int index, String value)
	{
		setLine("Journal", index, "TxnLineID", value);
	}

	public void setLineMemo(int index, String value)
	{
		setLine("Journal", index, "Memo", value);
	}

	public void setLineTaxItem(int index, String value)
	{
		setLine("Journal", index, "ItemSalesTaxRef/FullName", value);
	}

	public void setLineTaxItemId(int index, String value)
	{
		setLine("Journal", index, "ItemSalesTaxRef/ListID", value);
	}

	/** 0 = debit, 1 = credit: the line is a JournalDebitLine or a JournalCreditLine (QBXML has no type element on add). */
	public void setLineType(int index, int value)
	{
		Line l = line("Journal", index);
		l.kind = value == 1 ? "JournalCreditLine" : "JournalDebitLine";
	}

	/** A mod names every line JournalLineMod and gives its type as JournalLineType. */
	@Override
	String lineXml(Line l, String suffix)
	{
		String xml = super.lineXml(l, suffix);
		if (!suffix.equals("Mod"))
			return xml;
		return xml.replaceFirst("</TxnLineID>", "</TxnLineID><JournalLineType>" + (l.kind.startsWith("JournalCredit") ? "Credit" : "Debit")
				+ "</JournalLineType>");
	}

	@Override
	String lineElement(String kind, String suffix)
	{
		return suffix.equals("Mod") ? "JournalLineMod" : kind + suffix;
	}

	public void setRefNumber(String value)
	{
		set("RefNumber", value);
	}

	public void setTxnDate(String value)
	{
		set("TxnDate", value);
	}

}

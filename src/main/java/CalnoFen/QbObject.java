package CalnoFen;

/** A QuickBooks transaction (Invoice, Bill, ...): identified by its TxnID, read with its lines, deleted with TxnDel. */
abstract class QbObject extends QbXmlRequest
{
	QbObject(Object parent)
	{
		super(parent);
	}

	@Override
	String getIdOpenTag()
	{
		return "<" + getObjectName() + "QueryRq><TxnID>";
	}

	@Override
	String getIdCloseTag()
	{
		return "</TxnID><IncludeLineItems>true</IncludeLineItems>" + buildIncludeRetElements()
				+ "<OwnerID>0</OwnerID></" + getObjectName() + "QueryRq>";
	}

	@Override
	String getQueryOpenTag()
	{
		return "<" + getObjectName() + "QueryRq>";
	}

	@Override
	String getQueryCloseTag()
	{
		return "<IncludeLineItems>true</IncludeLineItems>" + buildIncludeRetElements() + "</" + getObjectName() + "QueryRq>";
	}

	/** The lines of an answer go to the line fields ({@link Buffer}). */
	@Override
	protected void postParse(XmlValueReader reader) throws AsnException
	{
		for (int i = 0; i < fieldCount; i++)
			if (fields[i] instanceof Buffer)
				((Buffer) fields[i]).writeTo(reader);
	}
}

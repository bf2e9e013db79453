package CalnoFen;

/** A QuickBooks list object (Customer, Vendor, Account, ...): identified by its ListID, deleted with ListDel. */
abstract class QbListObject extends QbXmlRequest
{
	QbListObject(Object parent)
	{
		super(parent);
	}

	@Override
	String getIdOpenTag()
	{
		return "<" + getObjectName() + "QueryRq><ListID>";
	}

	@Override
	String getIdCloseTag()
	{
		return "</ListID>" + buildIncludeRetElements() + "<OwnerID>0</OwnerID></" + getObjectName() + "QueryRq>";
	}

	@Override
	String getQueryOpenTag()
	{
		return "<" + getObjectName() + "QueryRq>";
	}

	@Override
	String getQueryCloseTag()
	{
		return buildIncludeRetElements() + "</" + getObjectName() + "QueryRq>";
	}
}

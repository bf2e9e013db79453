package CalnoFen;

import java.util.Vector;

/** The ReportTxnTypeFilter of a report request: one TxnTypeFilter element per transaction type. */
class TransactionTypeFilter extends ColumnBase
{
	private Vector types = new Vector();

	public TransactionTypeFilter()
	{
		super("ReportTxnTypeFilter");
	}

	public void add(TxnTypeFilter type)
	{
		if (!types.contains(type))
		{
			types.add(type);
		}
	}

	@Override
	public boolean hasValue()
	{
		return types.size() > 0;
	}

	@Override
	protected void writeTo(StringBuffer buffer)
	{
		for (int i = 0; i < types.size(); i++)
		{
			((TxnTypeFilter) types.elementAt(i)).appendTo(buffer);
		}
	}
}

package CalnoFen;

/**
 * qbUpdateItem: reads the item by its id (ItemQuery, which answers its kind and EditSequence), then modifies it
 * with the inputs (ItemServiceMod, ItemInventoryMod, ...) and writes the answered item as a row.
 */
public class QbUpdateItemOperation extends ItemQbxmlConverter implements DataSourceOperation
{
	@Override
	protected int getMode()
	{
		return 1;
	}

	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		changeItem(request, false);
	}

	@Override
	public String getName()
	{
		return "qbUpdateItem";
	}
}

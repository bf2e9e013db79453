package CalnoFen;

/**
 * qbDeleteItem: reads the item by its id (ItemQuery, which answers its kind), then deletes it (ListDel with the
 * item's kind as ListDelType: ItemService, ItemInventory, ...) and writes the deleted item as a row.
 */
public class QbDeleteItemOperation extends ItemQbxmlConverter implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		changeItem(request, true);
	}

	@Override
	public String getName()
	{
		return "qbDeleteItem";
	}
}

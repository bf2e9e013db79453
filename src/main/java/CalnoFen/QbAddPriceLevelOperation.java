package CalnoFen;

/**
 * qbAddPriceLevel: adds a price level through the generic QbAdd operation.
 */
public class QbAddPriceLevelOperation extends EntityOperation
{
	public QbAddPriceLevelOperation()
	{
		super("qbAddPriceLevel", "PriceLevel", false, true, QbAddOperation::new);
	}
}

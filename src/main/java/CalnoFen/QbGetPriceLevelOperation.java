package CalnoFen;

/**
 * qbGetPriceLevel: reads by id a price level through the generic QbGet operation.
 */
public class QbGetPriceLevelOperation extends EntityOperation
{
	public QbGetPriceLevelOperation()
	{
		super("qbGetPriceLevel", "PriceLevel", false, false, QbGetOperation::new);
	}
}

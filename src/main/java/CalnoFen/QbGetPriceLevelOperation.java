package CalnoFen;

/**
 * qbGetPriceLevel: reads by id a price level through the generic QbGet operation.
 */
public class QbGetPriceLevelOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "PriceLevel";
	}

	@Override
	boolean isTransaction()
	{
		return false;
	}

	@Override
	RequestHandler2 createGenericOperation()
	{
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetPriceLevel";
	}
}

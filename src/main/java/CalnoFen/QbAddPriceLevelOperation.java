package CalnoFen;

/**
 * qbAddPriceLevel: adds a price level through the generic QbAdd operation.
 */
public class QbAddPriceLevelOperation extends EntityOperation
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
		return new QbAddOperation();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbAddPriceLevel";
	}
}

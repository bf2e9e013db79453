package CalnoFen;

/**
 * qbAddPriceLevel: adds a price level with its per-item prices (inputs name, pricelevelperitemret_itemref_fullname#i,
 * pricelevelperitemret_customprice#i, ... as the PriceLevelPerItem table gives them) through the price level mapper,
 * and answers the added price level.
 */
public class QbAddPriceLevelOperation extends PriceLevelConverter implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		PriceLevel priceLevel = new PriceLevel(request);
		if (!StringUtils.isEmpty(request.getValue("includeretelements")))
			priceLevel.addOption("IncludeRetElements=" + request.getValue("includeretelements"));
		fillFromRequest(request, priceLevel);
		fillItems(request, priceLevel);
		logRequestXml(request, "PriceLevelAdd", null);
		try
		{
			handleInsert(request, priceLevel);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, priceLevel.getRequestXml());
		}
		logResponseXml(request, "PriceLevelAdd", null);
		writeResponse(request, priceLevel, "");
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbAddPriceLevel";
	}
}

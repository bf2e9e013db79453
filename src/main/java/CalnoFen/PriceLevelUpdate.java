package CalnoFen;

/**
 * Generates the qbXML to update a price level in QuickBooks. A
 * PriceLevelQuery is run first for the given ID, then a PriceLevelMod is
 * sent.
 */
public class PriceLevelUpdate extends PriceLevelConverter implements DataSourceOperation
{

  /**
   * Generates and sends the requests that update a price level.
   * 
   * @param request
   *          The request holding the price level values.
   */
  @Override
  public void process(QbRequest request) throws ProcessingException
  {
    PriceLevel priceLevel = new PriceLevel(request);

    try
    {
      requireQbxmlVersion(request.getValue("qbxmlversion"), 4.0);
      // write PriceLevelRq
      buildPriceLevelRequest(request, priceLevel);
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap(e);
    }

  }// END process(QbRequest)

  @Override
  public String getName()
  {
    return "";
  }

  /**
   * Runs the PriceLevelQuery for the requested ID and then sends the
   * PriceLevelMod.
   * 
   * @param request
   *          The request being written.
   * @param priceLevel
   *          The price level element being written.
   * @throws ProcessingException
   *           If a problem occurs while building the request.
   */
  private void buildPriceLevelRequest(QbRequest request, PriceLevel priceLevel)
    throws ProcessingException
  {

    String id;

    if (!StringUtils.isEmpty(request.getValue("includeretelements"))) priceLevel.addOption(
      "IncludeRetElements=" + request.getValue("includeretelements"));

    id = request.getValue("id");

    // request is missing id
    if (StringUtils.isEmpty(id)) throw ErrorFactory.create(
      393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.",
      "PriceLevel");

    logRequestXml(request, "PriceLevelQuery", null);

    // Retrieve ListID
    try
    {
      handleModify(request, priceLevel, id);
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap(e);
    }
    finally
    {
      logRequestXml(request, null, priceLevel.getRequestXml());
    }

    logResponseXml(request, "PriceLevelQuery", priceLevel.getResponseXml());

    fillFromRequest(request, priceLevel);

    fillItems(request, priceLevel);

    logRequestXml(request, "PriceLevelMod", null);

    try
    {
      handleClear(request, priceLevel);
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap(e);
    }
    finally
    {
      logRequestXml(request, null, priceLevel.getRequestXml());
    }

    logResponseXml(request, "PriceLevelMod", null);

    writeResponse(request, priceLevel, "");

  }// END buildPriceLevelRequest(QbRequest, PriceLevel)

  /**
   * Returns the request mode.
   * 
   * @return Int representing the mode
   */
  @Override
  protected int getMode()
  {
    return 1;
  }

}//END class PriceLevelUpdate

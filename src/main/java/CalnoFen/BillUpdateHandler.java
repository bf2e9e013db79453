/*
 * Updates a bill in two steps through one shared BillTxn: it first fetches the existing bill by
 * its ID with performGet, then sends the change with performUpdate. fillBillHeader runs between
 * the fetch and the update. Custom fields are saved and results written only after the update
 * returns without error. Any exception from the fetch or the update is wrapped by ExceptionWrapper
 * and rethrown.
 */
package CalnoFen;

/*
* A handler for bill update requests.
*/
public class BillUpdateHandler extends BillQuery implements
    DataSourceOperation
{
  @Override
  public void process(QbRequest request)
      throws ProcessingException
  {
    BillTxn billTxn = new BillTxn(request);
    try
    {
      fillItemLines(request, billTxn);
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap((Throwable) e);
    }
  }

  @Override
  public String getName()
  {
    return "";
  }

  @Override
  protected int getMode()
  {
    return 1;
  }

  private void fillItemLines(QbRequest request, BillTxn billTxn)
      throws ProcessingException
  {
    String id = request.getValue("id");
    // A missing or empty ID stops the update with error 393218 before any request is built or
    // sent.
    if (StringUtils.isEmpty(id))
    {
      throw ErrorFactory
          .create(
              393218,
              ErrorCategory.SQL,
              "Please enter the ID of the {0} you want to update.",
              "Bill");
    }

    if (!StringUtils.isEmpty(request
        .getValue("includeretelements")))
      billTxn.config("IncludeRetElements="
          + request.getValue("includeretelements"));

    logRequestXml(request, "BillQuery", null);

    try
    {
      performGet(request, billTxn, id);
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap((Throwable) e);
    }
    finally
    {
      // Logging the request XML sits in finally, so it is logged even when the fetch throws.
      logRequestXml(request, null, billTxn.getRequestXml());
    }

    logResponseXml(request, "BillQuery", billTxn.getResponseXml());

    fillBillHeader(request, billTxn);

    logRequestXml(request, "BillMod", null);

    try
    {
      performUpdate(request, billTxn);
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap((Throwable) e);
    }
    finally
    {
      // As with the fetch, the update's request XML is logged whether or not the update succeeds.
      logRequestXml(request, null, billTxn.getRequestXml());
    }

    logResponseXml(request, "BillMod", null);

    saveCustomFields(request, billTxn);

    writeResults(request, billTxn);
  }

}

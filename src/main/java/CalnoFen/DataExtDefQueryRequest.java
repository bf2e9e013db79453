/*
 * Sends a custom-field definition query and hands each returned definition on to
 * populateDataExtDef. It builds a qbXML DataExtDefQuery request text, logs it, and executes it
 * with the "conn" value. It logs the response, then walks it as plain text from one DataExtDefRet
 * element to the next, stopping at the "maxresults" limit when one is set.
 */
package CalnoFen;

/** Enumerates the available fields for retrieval. */
public class DataExtDefQueryRequest extends BaseQueryProcessor implements DataSourceOperation
{
  /**
   * Queries the custom field definitions and passes each DataExtDefRet element on.
   * @param processor  Request processor.
   * @throws ProcessingException
   */
  @Override
  public void process(QbRequest processor) throws ProcessingException
  {
    String version = processor.getValue("qbxmlversion");

    // A missing or empty qbxmlversion falls back to 6.0 in the processing instruction.
    if (StringUtils.isEmpty(version))
    {
      version = "6.0";
    }

    String requestXml = "<?xml version=\"1.0\" ?>\r\n<?qbxml version=\"" + 
        version + "\"?>\r\n<QBXML><QBXMLMsgsRq onError=\"stopOnError\"><DataExtDefQueryRq><OwnerID>0</OwnerID></DataExtDefQueryRq></QBXMLMsgsRq></QBXML>";

    logRequestXml(processor, "DataExtDefQuery", requestXml);

    String responseXml;

    try
    {
      responseXml = executeDataExtRequest(processor, 
          requestXml, processor.getValue("conn"));
    }
    catch (Exception ex)
    {
      // Any execution failure is rethrown through ExceptionWrapper, so nothing is logged or parsed
      // afterwards.
      throw ExceptionWrapper.wrap((Throwable) ex);
    }

    logResponseXml(processor, "DataExtDefQuery", responseXml);

    int limit = 0;
    String limitValue = processor.getValue("maxresults");

    if (!StringUtils.isEmpty(limitValue))
    {
      try
      {
        limit = Integer.parseInt(limitValue);
      }
      catch (NumberFormatException ignored)
      {
        // A non-numeric value such as "abc" leaves the limit at zero, which means no limit.
        limit = 0;
      }
    }

    String openTag = "<DataExtDefRet>";
    String closeTag = "</DataExtDefRet>";

    int position = 0;
    int recordIndex = 0;
    int openIndex;

    while (true)
    {
      /* A limit of zero or less reads every record. */
      if (limit > 0 && recordIndex >= limit)
      {
        break;
      }

      openIndex = responseXml.indexOf(openTag, position);

      if (openIndex == -1)
      {
        break;
      }

      int closeIndex = responseXml.indexOf(closeTag, openIndex);

      if (closeIndex == -1)
      {
        // An opening tag with no matching close ends the scan, so that trailing partial record is
        // dropped.
        break;
      }

      // The substring keeps both tags; for an opening tag at 100 and a close at 180, it ends at
      // 196, since the closing tag is 16 characters.
      populateDataExtDef(processor, 
          responseXml.substring(openIndex, closeIndex + closeTag.length()));

      recordIndex++;
      position = closeIndex + closeTag.length();
    }
  }

  @Override
  public String getName()
  {
    return "";
  }
}

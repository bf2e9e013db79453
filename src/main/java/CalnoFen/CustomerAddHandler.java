/*
 * Builds a customer-add request from a QbRequest's values: it rejects an empty name, fills
 * addresses, contacts and notes, then either executes the request or, when writetofile is set,
 * writes the full request XML to a file. After execution, a batch request stores its CustomerAddRq
 * fragment and sends it; otherwise query parameters are filled from the result.
 */
package CalnoFen;

public class CustomerAddHandler
  extends CustomerMapper
  implements DataSourceOperation
{
  private static String operation = "addcustomer";
  
  @Override
  public void process(QbRequest qbRequest)
    throws ProcessingException
  {
    CustomerRequest custReq = new CustomerRequest(qbRequest);
    custReq.setTemplate(null);

    try {
      buildCustomerAdd(qbRequest,custReq);
    }
    catch (Exception ex) {
      throw ExceptionWrapper.wrap((Throwable) ex);
    }
  }

  @Override
  public String getName()
  {
    return "";
  }

  private void buildCustomerAdd(QbRequest qbRequest, CustomerRequest custReq)
    throws ProcessingException
  {
    if (StringUtils.isEmpty(qbRequest.getValue("name"))) {
      // The name is checked before anything is filled, so no request is built or logged without
      // one.
      throw ErrorFactory.create(393218, ErrorCategory.SQL, "Customer name is missing.");
    }

    fillCustomerAdd(qbRequest,custReq);
    fillShipToAddresses(qbRequest, custReq);
    fillContacts(qbRequest, custReq);
    fillAdditionalNotes(qbRequest, custReq);
    custReq.setBillingAddress(buildAddress(qbRequest, "billing", ""));
    custReq.setShippingAddress(buildAddress(qbRequest, "shipping", ""));

    if (StringUtils.equalsIgnoreCase(qbRequest.getValue("isBatchRequest"), "true")) {
      // Only the exact value "true", ignoring case, selects batch mode.
      custReq.setRequestMode(1);
    }

    logRequestXml(qbRequest, "CustomerAdd", null);
    // without an output file the request is executed directly
    if (StringUtils.isEmpty(qbRequest.getValue("writetofile"))) {
      try {
        executeRequest(qbRequest, custReq);
      }
      catch (Exception ex) {
        throw ExceptionWrapper.wrap((Throwable) ex);
      } finally {
        // Runs in finally so the request XML is logged even when execution throws.
        logRequestXml(qbRequest, null, custReq.getRequestXml());
      }

      logResponseXml(qbRequest, "CustomerAdd", null);
      fillCustomFields(qbRequest, custReq);

      if (StringUtils.equalsIgnoreCase(qbRequest.getValue("isBatchRequest"), "true")) {
        String xml = custReq.getRequestXml();
        // The fragment starts at the opening CustomerAddRq tag and stops just before the closing
        // QBXMLMsgsRq tag; both tags must be present in the XML.
        qbRequest.setValue("QBBatchRequestAggregate", xml.substring(xml.indexOf("<CustomerAddRq>"), xml.indexOf("</QBXMLMsgsRq>")));
        qbRequest.send();
      }
      else
        fillCustomerQueryParams(qbRequest, custReq); 
    }
    else {
      // The file path adds this option before writing and skips execution, response logging and
      // custom fields.
      custReq.addOption("FullRequest=True");
      writeRequestToFile(qbRequest, custReq.getRequestXml());
    }
  }

  @Override
  protected int getMode()
  {
    return 0;
  }
}

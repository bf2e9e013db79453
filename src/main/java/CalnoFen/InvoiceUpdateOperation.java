/*
 * Updates an existing invoice from the values of one request. The invoice is first fetched by id.
 * Its bill and ship addresses then come either from the fetched invoice or from a customer lookup.
 * Template, header fields and line items are applied, and the modification is sent; custom fields
 * and outputs are written only after that update returns. Request XML is logged in finally blocks,
 * so it is recorded even when a step fails, while response XML is logged only after success.
 */
package CalnoFen;

import java.util.Locale;

/**
 * Invoice update operation.
 */
public class InvoiceUpdateOperation extends InvoiceTranslator implements DataSourceOperation {

  @Override
  public void process(QbRequest request) throws ProcessingException {
    InvoiceRequest invoiceRequest = new InvoiceRequest(request);
    try {
      updateInvoice(request, invoiceRequest);
    } catch (Exception e) {
      // An error whose message carries this IsTaxIncluded text is swallowed and process returns
      // normally; any other error is wrapped and rethrown.
      if (!e.getMessage().contains("The field \"IsTaxIncluded\" is not supported by this implementation.")) {
        throw ExceptionWrapper.wrap(e);
      }
    }
  }
  
  @Override
  public String getName() {
    return "";
  }

  private void updateInvoice(QbRequest request, InvoiceRequest invoiceRequest)
    throws ProcessingException {

    // Customer related, to update the billing address
    CustomerRequest customerRequest = new CustomerRequest(request);
    String id = request.getValue("id");
    // The includeretelements value becomes an IncludeRetElements config entry only when it is
    // present.
    if (!StringUtils.isEmpty(request.getValue("includeretelements"))) {
      invoiceRequest.addConfig("IncludeRetElements=" + request.getValue("includeretelements"));
    }

    // An empty or missing id stops the update before any query is made.
    if (StringUtils.isEmpty(id)) {
      throw ErrorFactory.create(393218, ErrorCategory.SQL, 
        "Please enter the ID of the {0} you want to update.", "Invoice");
    }

    logRequestXml(request, "InvoiceQuery", null);
    try {
      // The existing record must be loaded first, because the no-customer branch below reads its
      // bill and ship addresses from invoiceRequest.
      getRecord(request, invoiceRequest, id);
    } catch (Exception e) {
      throw ExceptionWrapper.wrap(e);
    } finally{
      logRequestXml(request, null, invoiceRequest.getRequestXml());
    }

    logResponseXml(request, "InvoiceQuery", invoiceRequest.getResponseXml());

    String customerName = request.getValue("customername");
    String customerId = request.getValue("customerid");
    String billAddress = "";
    String shipAddress = "";

    // Without a customer, keep the invoice's existing bill and ship address;
    // otherwise take them from the customer
    if (StringUtils.isEmpty(customerName) && StringUtils.isEmpty(customerId)) {
      billAddress = invoiceRequest.getBillAddress();
      shipAddress = invoiceRequest.getShipAddress();
    } else {

      logRequestXml(request, "CustomerQuery", null);
      try {
        // Try using an assigned CustomerName
        if (!StringUtils.isEmpty(customerName)) {
          applyCustomerSecondaryValue(request, customerRequest, customerName);
          invoiceRequest.setCustomerName(customerName);
        } else {
          applyCustomerPrimaryValue(request, customerRequest, customerId);
          invoiceRequest.setCustomerId(customerId);
        }
      } catch (Exception e) {
        throw ExceptionWrapper.wrap(e);
      } finally {
        logRequestXml(request, null, customerRequest.getRequestXml());
      }

      logResponseXml(request, "CustomerQuery", customerRequest.getResponseXml());
      billAddress = customerRequest.getBillAddress();
      shipAddress = customerRequest.getShipAddress();
    }

    if (!StringUtils.isEmpty(request.getValue("template"))) {
      invoiceRequest.setTemplate(request.getValue("template"));
    }
    
    // The locale defaults to the JVM default and is replaced only by a non-empty rcculture value;
    // it is passed on when writing outputs.
    Locale locale = Locale.getDefault(); 
    if (!StringUtils.isEmpty(request.getValue("rcculture"))) {
      locale = BaseQueryProcessor.parseLocale(request.getValue("rcculture"));
    }

    // Set the Bill To and Ship To values
    invoiceRequest.setBillAddress(buildAddress(request, "billing", billAddress));
    invoiceRequest.setShipAddress(buildAddress(request, "shipping", shipAddress));

    setHeaderFields(request, invoiceRequest);

    setLineItems(request, invoiceRequest);

    logRequestXml(request, "InvoiceMod", null);
    // Finally make the updates to the invoice
    try {
      updateRecord(request, invoiceRequest);
    } catch (Exception e) {
      throw ExceptionWrapper.wrap(e);
    } finally {
      logRequestXml(request, null, invoiceRequest.getRequestXml());
    }
    logResponseXml(request, "InvoiceMod", null);

    setCustomFields(request, invoiceRequest);

    writeOutputs(request, invoiceRequest, locale);
  }

  @Override
  protected int getMode() {
    return 1;
  }
}

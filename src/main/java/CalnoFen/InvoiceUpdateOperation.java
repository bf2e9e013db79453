package CalnoFen;

import java.util.Locale;

/**
 * Invoice update operation.
 */
public class InvoiceUpdateOperation extends InvoiceTranslator implements RequestHandler2 {

  @Override
  public void processRequest(QbRequest request) throws ProcessingException {
    InvoiceRequest invoiceRequest = new InvoiceRequest(request);
    try {
      updateInvoice(request, invoiceRequest);
    } catch (Exception e) {
      if (!e.getMessage().contains("The field \"IsTaxIncluded\" is not supported by this implementation.")) {
        throw ExceptionWrapper.toProcessingException(e);
      }
    }
  }
  
  @Override
  public String getVersion() {
    return "";
  }

  private void updateInvoice(QbRequest request, InvoiceRequest invoiceRequest)
    throws ProcessingException {

    // Customer related, to update the billing address
    CustomerRequest customerRequest = new CustomerRequest(request);
    String id = request.getParameter("id");
    if (!StringUtils.isNullOrEmpty(request.getParameter("includeretelements"))) {
      invoiceRequest.addConfig("IncludeRetElements=" + request.getParameter("includeretelements"));
    }

    if (StringUtils.isNullOrEmpty(id)) {
      throw ErrorFactory.create(393218, ErrorCategory.SQL, 
        "Please enter the ID of the {0} you want to update.", "Invoice");
    }

    logRequest(request, "InvoiceQuery", null);
    try {
      queryInvoice(request, invoiceRequest, id);
    } catch (Exception e) {
      throw ExceptionWrapper.toProcessingException(e);
    } finally{
      logRequest(request, null, invoiceRequest.getRequestText());
    }

    logResponse(request, "InvoiceQuery", invoiceRequest.getResponseText());

    String customerName = request.getParameter("customername");
    String customerId = request.getParameter("customerid");
    String billAddress = "";
    String shipAddress = "";

    // Without a customer, keep the invoice's existing bill and ship address;
    // otherwise take them from the customer
    if (StringUtils.isNullOrEmpty(customerName) && StringUtils.isNullOrEmpty(customerId)) {
      billAddress = invoiceRequest.getBillAddress();
      shipAddress = invoiceRequest.getShipAddress();
    } else {

      logRequest(request, "CustomerQuery", null);
      try {
        // Try using an assigned CustomerName
        if (!StringUtils.isNullOrEmpty(customerName)) {
          queryCustomerByName(request, customerRequest, customerName);
          invoiceRequest.setCustomerName(customerName);
        } else {
          queryCustomerById(request, customerRequest, customerId);
          invoiceRequest.setCustomerId(customerId);
        }
      } catch (Exception e) {
        throw ExceptionWrapper.toProcessingException(e);
      } finally {
        logRequest(request, null, customerRequest.getRequestText());
      }

      logResponse(request, "CustomerQuery", customerRequest.getResponseText());
      billAddress = customerRequest.getBillAddress();
      shipAddress = customerRequest.getShipAddress();
    }

    if (!StringUtils.isNullOrEmpty(request.getParameter("template"))) {
      invoiceRequest.setTemplate(request.getParameter("template"));
    }
    
    Locale locale = Locale.getDefault(); 
    if (!StringUtils.isNullOrEmpty(request.getParameter("rcculture"))) {
      locale = BaseQueryProcessor.parseLocale(request.getParameter("rcculture"));
    }

    // Set the Bill To and Ship To values
    invoiceRequest.setBillAddress(buildAddress(request, "billing", billAddress));
    invoiceRequest.setShipAddress(buildAddress(request, "shipping", shipAddress));

    applyFields(request, invoiceRequest);

    applyLineItems(request, invoiceRequest);

    logRequest(request, "InvoiceMod", null);
    // Finally make the updates to the invoice
    try {
      sendInvoiceMod(request, invoiceRequest);
    } catch (Exception e) {
      throw ExceptionWrapper.toProcessingException(e);
    } finally {
      logRequest(request, null, invoiceRequest.getRequestText());
    }
    logResponse(request, "InvoiceMod", null);

    updateLineItems(request, invoiceRequest);

    writeResults(request, invoiceRequest, locale);
  }

  @Override
  protected int getMode() {
    return 1;
  }
}

/*
 * Runs a company lookup for a request and copies the results back into that request. process
 * builds an AddressQuery from the request, configures it, and hands it to runCompanyQuery.
 * runCompanyQuery runs the query, logs the request and response XML, and writes each company field
 * into the request as a named value, with services as indexed entries. Only after all values are
 * set does it call send.
 */
package CalnoFen;

public class CompanyQueryHandler extends BaseQueryProcessor implements DataSourceOperation
{
    private static String COMMAND_NAME = "getcompany";

    @Override
    public void process(QbRequest request) throws ProcessingException
    {
        AddressQuery _query = new AddressQuery(request);
        _query.config("WarningCodes=500");
        // Accept the given server certificate, if available.
        String _cert = request.getValue("SSLServerCert");
        // A missing or empty SSLServerCert value leaves the query config unchanged; any other
        // value is passed on as SSLAcceptServerCert.
        if (!StringUtils.isEmpty(_cert))
            _query.config("SSLAcceptServerCert=" + _cert);

        runCompanyQuery(request, _query);
    }

    private void runCompanyQuery(QbRequest request, AddressQuery query) throws ProcessingException
    {
        logRequestXml(request, "CompanyQuery", null);
        try
        {
            // Any exception is rethrown through ExceptionWrapper. The finally block still logs the
            // request XML the query built, so it is recorded even when processing fails.
            ensureDefaultsAndProcess(request, query);
        }
        catch (Exception ex)
        {
            throw ExceptionWrapper.wrap((Throwable) ex);
        }
        finally
        {
            logRequestXml(request, null, query.getRequestXml());
        }
        // The response is logged only when processing succeeded, since a failure has already left
        // the method.
        logResponseXml(request, "CompanyQuery", query.getResponseXml());

        readAddressFields(request, "", query.getAddress());

        request.setValue("name", query.getName());
        request.setValue("type", query.getType());
        request.setValue("ein", query.getEin());
        request.setValue("email", query.getEmail());
        request.setValue("fax", query.getFax());
        request.setValue("firstmonthfiscal", query.getFirstMonthFiscal());
        request.setValue("firsmonthtax", query.getFirstMonthTax());
        readAddressFields(request, "legal", query.getLegal());
        request.setValue("legalname", query.getLegalName());
        request.setValue("phone", query.getPhone());
        // openedcompanyfile carries the QBOpenCompanyFile config value only when the open status
        // is 0; any other status gives an empty string.
        if (query.getOpenStatus() == 0)
            request.setValue("openedcompanyfile", query.config("QBOpenCompanyFile"));
        else
            request.setValue("openedcompanyfile", "");

        // Each service adds three entries at the same index i, so the domain, status and name
        // lists line up by position; a count of 0 adds none.
        for (int i = 0; i < query.getServiceCount(); i++)
        {
            request.addEntry("services_domain", query.getServiceDomain(i), i);
            request.addEntry("services_status", query.getServiceStatus(i), i);
            request.addEntry("services_name", query.getServiceName(i), i);
        }

        readAddressFields(request, "shipping", query.getShipping());
        request.setValue("ssn", query.getSsn());
        request.setValue("taxform", query.getTaxForm());
        request.setValue("website", query.getWebsite());

        request.send();
    }

    @Override
    public String getName()
    {
        return "";
    }
}

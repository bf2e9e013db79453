/*
 * Updates one vendor credit: a filtered query fetches the credit named by the request's id, header
 * fields from the request are applied, and the modification is sent. Custom fields and default
 * output processing follow. One VendorCreditRet carries the options plus header and body XML
 * across these steps, and every step's exceptions are rewrapped by ExceptionWrapper.
 */
package CalnoFen;

public class VendorCreditUpdate extends VendorCreditProcessor implements DataSourceOperation {
	@Override
	public void process(QbRequest request) throws ProcessingException {
		VendorCreditRet record = new VendorCreditRet(request);
		try {
			processVendorCredit(request, record);
        } catch (Exception ex) {
	        throw ExceptionWrapper.wrap(ex);
        }
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	protected int getMode() {
		return 1;
	}

	private void processVendorCredit(QbRequest request, VendorCreditRet record) throws ProcessingException {
    	String vendorCreditId = request.getValue("id");
    	if (!(StringUtils.isEmpty(request.getValue("includeretelements")))) {
    		record.addOption("IncludeRetElements=" + request.getValue("includeretelements"));
    	}
        // A missing or empty id ends the update before any query is logged or sent.
        if(StringUtils.isEmpty(vendorCreditId)){
            throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "VendorCredit");
        }
		logRequestXml(request, "VendorCreditQuery", null);
		try {
			processWithCustomFilter(request, record, vendorCreditId);
		} catch (Exception ex) {
			throw ExceptionWrapper.wrap(ex);
		} finally {
			logRequestXml(request, null, record.getHeader());
		}
		logResponseXml(request, "VendorCreditQuery", record.getBody());
		applyHeaderFields(request, record);

		logRequestXml(request, "VendorCreditMod", null);
		try {
			clearFiltersAndWrite(request, record);
		} catch (Exception ex) {
			throw ExceptionWrapper.wrap(ex);
		} finally {
			// Logged in finally so the modification's header XML is recorded even if the write
			// fails.
			logRequestXml(request, null, record.getHeader());
		}
		logResponseXml(request, "VendorCreditMod", null);
		applyCustomFields(request, record);
		processDefault(request, record);
	}
}

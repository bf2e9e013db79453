/*
 * Updates one account: queries the record named by the request's id, copies the request's input
 * into it, then sends the modification and writes the output. One AccountRecord carries options
 * and the request and response XML through these steps, so the order in processAccount matters,
 * and each step's failures are rewrapped by ExceptionWrapper.
 */
package CalnoFen;

public class AccountUpdate extends AccountXmlMapper implements DataSourceOperation {
    @Override
	public void process(QbRequest request) throws ProcessingException {
        AccountRecord record = new AccountRecord(request);
		try {
            String version = request.getValue("qbxmlversion");
            requireQbxmlVersion(version, 6.0);
            processAccount(request, record);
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
    
    private void processAccount(QbRequest request, AccountRecord record) throws ProcessingException {
        if (!(StringUtils.isEmpty(request.getValue("includeretelements")))) {
            record.addOption("IncludeRetElements=" + request.getValue("includeretelements"));
        }
		String idParam = request.getValue("id");
		// A missing or empty id stops the update before any query is logged or sent.
		if (StringUtils.isEmpty(idParam)) {
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "Account");
		}
		logRequestXml(request, "AccountQuery", null);
		try {
			applyAccountPrimaryValue(request, record, idParam);
		} catch (Exception ex) {
			throw ExceptionWrapper.wrap(ex);
		} finally {
			// Runs in finally so the generated request XML is logged even when the query fails.
			logRequestXml(request, null, record.getRequestXml());
		}
		logResponseXml(request, "AccountQuery", record.getResponseXml());
		readInput(request, record);
		logRequestXml(request, "AccountMod", null);
		try {
			modifyRecord(request, record);
		} catch (Exception ex) {
			throw ExceptionWrapper.wrap(ex);
		} finally {
			logRequestXml(request, null, record.getRequestXml());
		}
		logResponseXml(request, "AccountMod", null);
		writeAllOutput(request, record);
	}
}

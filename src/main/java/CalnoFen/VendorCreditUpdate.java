package CalnoFen;

public class VendorCreditUpdate extends VendorCreditProcessor implements RequestHandler2 {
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
	protected int getOperation() {
		return 1;
	}

	private void processVendorCredit(QbRequest request, VendorCreditRet record) throws ProcessingException {
    	String vendorCreditId = request.getValue("id");
    	if (!(StringUtils.isEmpty(request.getValue("includeretelements")))) {
    		record.addOption("IncludeRetElements=" + request.getValue("includeretelements"));
    	}
        if(StringUtils.isEmpty(vendorCreditId)){
            throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "VendorCredit");
        }
		setPart(request, "VendorCreditQuery", null);
		try {
			readRecord(request, record, vendorCreditId);
		} catch (Exception ex) {
			throw ExceptionWrapper.wrap(ex);
		} finally {
			setPart(request, null, record.getHeader());
		}
		appendPart(request, "VendorCreditQuery", record.getBody());
		writeAllOutput(request, record);

		setPart(request, "VendorCreditMod", null);
		try {
			applyChanges(request, record);
		} catch (Exception ex) {
			throw ExceptionWrapper.wrap(ex);
		} finally {
			setPart(request, null, record.getHeader());
		}
		appendPart(request, "VendorCreditMod", null);
		finishUpdate(request, record);
		finishOutput(request, record);
	}
}

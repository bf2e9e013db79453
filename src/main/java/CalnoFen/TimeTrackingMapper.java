/*
 * Maps a time-tracking record between request values and a QbRequestBuilder. applyInputParams
 * copies supplied request values onto the builder, applyCustomFields attaches custom field
 * name/value pairs, and fillOutputParams copies builder results back into the request before
 * sending it. The delete, void, query and include-element methods each stage one operation on the
 * builder and hand it to RequestExecutor.execute. inputSpec and outputSpec describe the accepted
 * inputs and produced outputs as XML-like fragments. Output filtering matches builder-side column
 * names such as CustomerRef, while request values use lower-case keys such as customername.
 */
package CalnoFen;

import java.util.Vector;

/**
 *  Maps the QuickBooks TimeTracking object to the TimeTracking table data.
 */
public class TimeTrackingMapper extends BaseQueryProcessor {

  /**
   * Accepted inputs, one element per name; the value attribute of billablestatus lists the four
   * words applyInputParams accepts, which it also takes with a bs prefix.
   */
  public static String inputSpec = "<input name='billablestatus'           desc='The billing status of this line item. If the billing status is empty (that is, if no billing status appears in QuickBooks), then no BillableStatus value will be returned.' value='Empty,Billable,NotBillable,HasBeenBilled' />" +

  										   "<input name='customername'             desc='The Customer property indicates the Customer who has purchased goods or services from the company. Either CustomerId or CustomerName is required if BillableStatus is not bsNotBillable.' />" +
                             "<input name='customerId'               desc='The Customer property indicates the Customer who has purchased goods or services from the company. Either CustomerId or CustomerName is required if BillableStatus is not bsNotBillable.' />" +
                             "<input name='employeeid'               desc='A reference to the employee or subcontractor whose time is being tracked. The person is typically an Employee but may be a Vendor or an \"Other Name\" as well. Name/Id Reference Properties. Either EmployeeId or EmployeeName is required.' />" +
                             "<input name='employeename'             desc='A reference to the employee or subcontractor whose time is being tracked. The person is typically an Employee but may be a Vendor or an \"Other Name\" as well. Name/Id Reference Properties. Either EmployeeId or EmployeeName is required.' />" +
                             "<input name='notes'                    desc='Notes about this transaction.' />" +
                             "<input name='class'                    desc='A reference to the class of transaction.'/>" +
                             "<input name='classid'                  desc='A reference to the class of transaction.'/>" +
                             "<input name='payrollwageitemid'        desc='A payment scheme, such as \"Regular Pay\", \"Overtime Pay\", etc. This property may only be specified if (1) Employee in fact refers to an employee, and not a vendor or subcontractor, and (2) the \"Use time data to create paychecks\" option is selected for this employee (from within the QuickBooks UI.)' />" +
                             "<input name='payrollwageitemname'      desc='A payment scheme, such as \"Regular Pay\", \"Overtime Pay\", etc. This property may only be specified if (1) Employee in fact refers to an employee, and not a vendor or subcontractor, and (2) the \"Use time data to create paychecks\" option is selected for this employee (from within the QuickBooks UI.)' />" +
                             "<input name='serviceitemid'            desc='The type of work being performed. If a Customer is not specified, ServiceItem is not needed. If BillableStatus is set to bsBillable, then both ServiceItem and Customer are required.' />" +
                             "<input name='serviceitemname'          desc='The type of work being performed. If a Customer is not specified, ServiceItem is not needed. If BillableStatus is set to bsBillable, then both ServiceItem and Customer are required.' />";

	/**
	 * Produced outputs; the inherited customFieldOutputDoc fragment is appended last, so custom
	 * field outputs are documented beside the fixed ones.
	 */
	public static String outputSpec = "<output name='billablestatus'          desc='The billing status of this line item. If the billing status is empty (that is, if no billing status appears in QuickBooks), then no BillableStatus value will be returned.' />" +

                            "<output name='customername'            desc='The name of the customer who has purchased goods or services from the company.' />" +
                            "<output name='customerId'              desc='The ID of the customer who has purchased goods or services from the company.' />" +
                            "<output name='duration'                desc='The duration of time being tracked.Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\".' />" +
                            "<output name='employeeid'              desc='A reference to the employee or subcontractor whose time is being tracked. The person is typically an Employee but may be a Vendor or an \"Other Name\" as well. Name/Id Reference Properties.' />" +
                            "<output name='employeename'            desc='A reference to the employee or subcontractor whose time is being tracked. The person is typically an Employee but may be a Vendor or an \"Other Name\" as well. Name/Id Reference Properties.' />" +
                            "<output name='notes'                   desc='Notes about this transaction.' />" +
                            "<output name='class'                   desc='A reference to the class of transaction.'/>" +
                            "<output name='classid'                 desc='A reference to the class of transaction.'/>" +
                            "<output name='payrollwageitemid'       desc='A payment scheme, such as \"Regular Pay\", \"Overtime Pay\", etc. This property may only be specified if (1) Employee in fact refers to an employee, and not a vendor or subcontractor, and (2) the \"Use time data to create paychecks\" option is selected for this employee (from within the QuickBooks UI.)' />" +
                            "<output name='payrollwageitemname'     desc='A payment scheme, such as \"Regular Pay\", \"Overtime Pay\", etc. This property may only be specified if (1) Employee in fact refers to an employee, and not a vendor or subcontractor, and (2) the \"Use time data to create paychecks\" option is selected for this employee (from within the QuickBooks UI.)' />" +
                            "<output name='id'                      desc='An Id is an alphanumerical identifier assigned by the server whenever an object is added to QuickBooks. It is guaranteed to be unique across all objects of the same type.' />" +
                            "<output name='serviceitemid'           desc='The type of work being performed. If a Customer is not specified, ServiceItem is not needed. If BillableStatus is set to bsBillable, then both ServiceItem and Customer are required.' />" +
                            "<output name='serviceitemname'         desc='The type of work being performed. If a Customer is not specified, ServiceItem is not needed. If BillableStatus is set to bsBillable, then both ServiceItem and Customer are required.' />" +
                            "<output name='timecreated'             desc='The time the entry was created.' />" +
                            "<output name='timemodified'            desc='The time the entry was modified.' />" +
                            "<output name='date'                    desc='The date of the transaction. The standard formatting for dates is YYYY-MM-DD; i.e., September 2, 2002 is formatted as 2002-09-02. When getting the value of a date property, the date will always be in this format.' />" + customFieldOutputDoc;

	
	/**
	 * Copies request inputs onto the builder one key at a time; each key is applied only when its
	 * check passes, so a rejected key leaves the matching builder field as it was.
	 */
	protected void applyInputParams (QbRequest request, QbRequestBuilder wr) throws ProcessingException {

		// Matching ignores case because the text is lower-cased first, and each status may carry a
		// bs prefix; for example "BsBillable" becomes "bsbillable" and sets status 1, the same as
		// "Billable".
		if (!StringUtils.isEmpty(request.getValue("billablestatus"))) {
			String bs = request.getValue("billablestatus").toLowerCase();
			if (bs.equals("empty")) {
				wr.setBillableStatus(0);
			}
			else if (bs.equals("billable")) {
				wr.setBillableStatus(1);
			}
			else if (bs.equals("notbillable")) {
				wr.setBillableStatus(2);
			}
			else if (bs.equals("hasbeenbilled")) {
				wr.setBillableStatus(3);
			}
 			else if (bs.equals("bsempty")) {
				wr.setBillableStatus(0);
			}
			else if (bs.equals("bsbillable")) {
				wr.setBillableStatus(1);
			}
			else if (bs.equals("bsnotbillable")) {
				wr.setBillableStatus(2);
			}
			else if (bs.equals("bshasbeenbilled")) {
				wr.setBillableStatus(3);
			}
			else {
				// Any other non-empty text stops the mapping with an error listing the four
				// accepted words, so no later input is applied.
				throw ErrorFactory.create(393220, ErrorCategory.SQL, "Unknown {0}. Please set one of the following: {1}.", "BillableStatus", "Empty, Billable, NotBillable, HasBeenBilled");
			}
		}
		
		if (hasValue(request.getValue("customername"))) {
			wr.setCustomerName(request.getValue("customername"));
		}
		
		if (hasValue(request.getValue("customerId"))) {
			wr.setCustomerId(request.getValue("customerId"));
		}
		
		if (hasValue(request.getValue("duration"))) {
			wr.setDuration(request.getValue("duration"));
		}
		
		if (hasValue(request.getValue("employeeid"))) {
			wr.setEmployeeId(request.getValue("employeeid"));
		}
		
		if (hasValue(request.getValue("employeename"))) {
			wr.setEmployeeName(request.getValue("employeename"));
		}
		
		if (hasValue(request.getValue("notes"))) {
			wr.setNotes(request.getValue("notes"));
		}
		
		// Class references go through config strings of the form ClassName=value instead of a
		// setter; fillOutputParams reads them back with config("ClassName") and config("ClassId").
		if (hasValue(request.getValue("class"))) {
		  wr.config("ClassName=" + request.getValue("class"));
		}
		
		if (hasValue(request.getValue("classid"))) {
		  wr.config("ClassId=" + request.getValue("classid"));
		}
		
		if (hasValue(request.getValue("payrollwageitemid"))) {
			wr.setPayrollWageItemId(request.getValue("payrollwageitemid"));
		}
		
		if (hasValue(request.getValue("payrollwageitemname"))) {
			wr.setPayrollWageItemName(request.getValue("payrollwageitemname"));
		}
				
		if (hasValue(request.getValue("serviceitemid"))) {
			wr.setServiceItemId(request.getValue("serviceitemid"));
		}
		
		if (hasValue(request.getValue("serviceitemname"))) {
			wr.setServiceItemName(request.getValue("serviceitemname"));
		}
	
		// The date text passes through toQbDate before it reaches setTxnDate; the other inputs are
		// passed as given.
		if (hasValue(request.getValue("date"))) {
			wr.setTxnDate(toQbDate(request.getValue("date")));
		}

	}
		
	/**
	 * Configures the builder to return TxnID, EditSequence and DataExtRet. It runs a modify
	 * request when any custom field slot exists, then sets each named pair and runs a second
	 * modify when at least one pair was set.
	 */
	protected void applyCustomFields (QbRequest request, QbRequestBuilder wr) throws ProcessingException {
		int cnt = request.getCount("customfield_name");
		boolean b = false;
		wr.config("IncludeRetElements=TxnID,EditSequence,DataExtRet");
		// The text handed to both modify calls is whatever getTxnId returns right after the
		// IncludeRetElements config, read once here and reused.
		String includeRetElements = wr.getTxnId();
		if (cnt > 0) {
		  applyIncludeElements(request, wr, includeRetElements);
		}
		// Slots with an empty name are skipped, and a missing value is sent as an empty string;
		// for example names ["Rate",""] with values [null,"x"] set only Rate="" and leave the
		// second slot unused.
		for (int n = 0; n < cnt; n++ ) {
			String name = request.getText("customfield_name", n);
			if (!StringUtils.isEmpty(name)) {
				String value = request.getText("customfield_value", n);
				if (value == null) {
					value = "";
				}
				wr.setCustomField(name, value);
				b = true;
			}
		}
		// b records whether any pair was set, so a request whose names are all empty runs no
		// second modify.
		if (b) {
			applyIncludeElements(request, wr, includeRetElements);
		}
	}
	

	/**
	 * An empty column list fills every output column, since fillOutputParams treats size zero as
	 * select-all.
	 */
	protected void fillAllOutputParams(QbRequest request, QbRequestBuilder wr) throws ProcessingException {
		fillOutputParams(request, wr, new Vector<String>());
	}


	/**
	 * Copies builder results into request values, limited to the builder-side column names in
	 * includedColumns, then stores custom field outputs and sends the request. For example,
	 * ["Notes","TxnID"] fills only notes and id before the custom fields and the send. The
	 * response XML is logged before any value is read.
	 */
	protected void fillOutputParams(QbRequest request, QbRequestBuilder wr, Vector<String> includedColumns) throws ProcessingException {
		int il = includedColumns.size();
		logResponseXml(request, null, wr.getResponse());

		if (il == 0 || includedColumns.contains("BillableStatus")) {
  		// Status codes 0 to 3 map back to the names applyInputParams accepts; any other code
  		// leaves billablestatus unset.
  		switch (wr.getBillableStatus()) {
  			case 0:
  				request.setValue("billablestatus", "Empty");
  				break;

  			case 1:
  				request.setValue("billablestatus", "Billable");
  				break;

  			case 2:
  				request.setValue("billablestatus", "NotBillable");
  				break;

  			case 3:
  				request.setValue("billablestatus", "HasBeenBilled");
  				break;
  		}
		}

		// Each reference column fills its id output and its name output together.
		if (il == 0 || includedColumns.contains("CustomerRef")) {
		  request.setValue("customerId", wr.getCustomerId());
		  request.setValue("customername", wr.getCustomerName());
		}
		
		if (il == 0 || includedColumns.contains("EntityRef")) {
		  request.setValue("employeename", wr.getEmployeeName());
		  request.setValue("employeeid", wr.getEmployeeId());
		}

		if (il == 0 || includedColumns.contains("ClassRef")) {
		  request.setValue("classid", wr.config("ClassId"));
		  request.setValue("class", wr.config("ClassName"));
		}

		if (il == 0 || includedColumns.contains("PayrollItemWageRef")) {
		  request.setValue("payrollwageitemname", wr.getPayrollWageItemName());
		  request.setValue("payrollwageitemid", wr.getPayrollWageItemId());
		}

		if (il == 0 || includedColumns.contains("ItemServiceRef")) {
		  request.setValue("serviceitemname", wr.getServiceItemName());
		  request.setValue("serviceitemid", wr.getServiceItemId());
		}
		
		if (il == 0 || includedColumns.contains("Duration")) {
		  request.setValue("duration", wr.getDuration());
		}

		if (il == 0 || includedColumns.contains("Notes")) {
		  request.setValue("notes", wr.getNotes());
		}

		if (il == 0 || includedColumns.contains("TxnID")) {
		  request.setValue("id", wr.getTxnId());
		}
		
		// Date and the two timestamps are written only when non-empty, so an empty builder value
		// leaves that output unset instead of blank; the other columns are written as returned.
		if (il == 0 || includedColumns.contains("TxnDate")) {
		  if (!StringUtils.isEmpty(wr.getTxnDate())) {
		    request.setValue("date", wr.getTxnDate());
		  }
		}
		
		if (il == 0 || includedColumns.contains("TimeCreated")) {
		  if (!StringUtils.isEmpty(wr.config("TimeCreated"))) {
		    request.setValue("timecreated", wr.config("TimeCreated"));
		  }
		}
		
		if (il == 0 || includedColumns.contains("TimeModified")) {
      if (!StringUtils.isEmpty(wr.config("TimeModified"))) {
        request.setValue("timemodified", wr.config("TimeModified"));
      }
		}
		
		// EditSequence comes from builder config, the same element applyCustomFields asks to have
		// returned.
		if (il == 0 || includedColumns.contains("EditSequence")) {
		  request.setValue("editsequence", wr.config("editsequence"));
		}
		
		// Custom field outputs are stored whatever includedColumns holds, and send runs last so
		// the request carries every value set above.
		storeCustomFieldOutputs(request, wr.getResponse());
		request.send();
	}


	/**
	 * Stages a delete on the builder and executes it for this request; the methods below follow
	 * the same two steps with a different staging call.
	 */
	protected void applyDeleteRequest(QbRequest request, QbRequestBuilder wr) throws ProcessingException {
		wr.delete();
		RequestExecutor.execute(wr, request, null);
	}

	
	/**
	 * Stages a modify with the given text and executes it; applyCustomFields passes the value it
	 * read from getTxnId.
	 */
	protected void applyIncludeElements(QbRequest request, QbRequestBuilder wr, String Columns) throws ProcessingException {
		wr.modify(Columns);
		RequestExecutor.execute(wr, request, null);
	}
	
  /**
   * Stages a void of the transaction and executes it.
   */
  protected void applyVoidRequest(QbRequest request, QbRequestBuilder wr) throws ProcessingException {
    wr.voidTxn();
    RequestExecutor.execute(wr, request, null);
  }

  /**
   * Stages a query and executes it through the same executor as the other operations.
   */
  protected void applyQueryRequest(QbRequest request, QbRequestBuilder wr) throws ProcessingException {
    wr.query();
    RequestExecutor.execute(wr, request, null);
  }
}

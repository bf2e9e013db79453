package CalnoFen;

/**
 * Maps the inputs and outputs of the bill payment operations (by check and by credit card) onto the bill payment
 * bean: payee, accounts, date, reference number, memo and the bills paid (one "applied to" row each, keyed by the
 * bill's TxnID), and writes an answered payment as a row or as one row per bill it pays.
 */
public class BillPaymentMod extends BaseQueryProcessor
{
	/** Checks that the qbXML version in use is at least the given one. */
	protected void checkVersion(String version, double minimum) throws ProcessingException
	{
		if (QbBase.compareVersions(StringUtils.defaultIfEmpty(version, "13.0"), String.valueOf(minimum)) < 0)
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "QBXMLVersion must be {0} or higher to modify bill payments.", "" + minimum);
	}

	/** Fills the payment from the inputs; kind is "check" or "creditcard". */
	protected void setPaymentFields(QbRequest request, RequestContext payment, String kind) throws ProcessingException
	{
		payment.paymentKind = kind.equalsIgnoreCase("creditcard") ? 1 : 0;
		copy(request, payment, "payeename", "PayeeEntityRef/FullName");
		copy(request, payment, "payeeid", "PayeeEntityRef/ListID");
		copy(request, payment, "accountspayable", "APAccountRef/FullName");
		copy(request, payment, "accountspayableid", "APAccountRef/ListID");
		if (request.getValue("date") != null)
			payment.set("TxnDate", toQbDate(request.getValue("date")));
		if (payment.paymentKind == 1)
		{
			copy(request, payment, "creditcard", "CreditCardAccountRef/FullName");
			copy(request, payment, "creditcardid", "CreditCardAccountRef/ListID");
		}
		else
		{
			copy(request, payment, "bankaccount", "BankAccountRef/FullName");
			copy(request, payment, "bankaccountid", "BankAccountRef/ListID");
			copy(request, payment, "istobeprinted", "IsToBePrinted");
		}
		copy(request, payment, "referencenumber", "RefNumber");
		copy(request, payment, "memo", "Memo");
		copy(request, payment, "exchangerate", "ExchangeRate");

		int count = request.getCount("appliedtorefid");
		for (int i = 0; i < count; i++)
		{
			String txnId = request.getText("appliedtorefid", i);
			int line = findLine(payment, txnId);
			// a line delete (appliedto_behavior DELETE): the mod is sent with the other bills paid
			if ("DELETE".equalsIgnoreCase(request.getText("appliedto_behavior", i)))
			{
				if (line < 0)
					throw ErrorFactory.create(393218, ErrorCategory.SQL, "The line item of lineid {0} can not be found.", txnId);
				if (payment.getLineCount(null) == 1)
					throw ErrorFactory.create(393220, ErrorCategory.SQL, "You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
				payment.removeLine(null, line);
				continue;
			}
			if (line < 0)
			{
				payment.addLine("AppliedToTxn");
				line = payment.getLineCount(null) - 1;
				payment.setLine(null, line, "TxnID", txnId);
			}
			copyLine(request, payment, i, line, "appliedtopaymentamount", "PaymentAmount");
			copyLine(request, payment, i, line, "appliedtocreditmemoid", "SetCredit/CreditTxnID");
			copyLine(request, payment, i, line, "appliedtocreditappliedamount", "SetCredit/AppliedAmount");
			copyLine(request, payment, i, line, "appliedtodiscountamount", "DiscountAmount");
			copyLine(request, payment, i, line, "appliedtodiscountaccountname", "DiscountAccountRef/FullName");
			copyLine(request, payment, i, line, "appliedtodiscountaccountid", "DiscountAccountRef/ListID");
		}
	}

	private static void copy(QbRequest request, RequestContext payment, String input, String path)
	{
		String value = request.getValue(input);
		if (value != null)
			payment.set(path, value);
	}

	private static void copyLine(QbRequest request, RequestContext payment, int input, int line, String name, String path)
	{
		String value = request.getText(name, input);
		if (value != null)
			payment.setLine(null, line, path, value);
	}

	private static int findLine(RequestContext payment, String txnId)
	{
		for (int i = 0; i < payment.getLineCount(null); i++)
			if (payment.getLine(null, i, "TxnID").equals(txnId))
				return i;
		return -1;
	}

	/** Adds the payment. */
	protected void writeFullResponse(QbRequest request, RequestContext payment) throws ProcessingException
	{
		payment.add();
		RequestExecutor.execute(payment, request, null);
	}

	/** Reads the payment with the given TxnID. */
	protected void writeResponseByTxnId(QbRequest request, RequestContext payment, String txnId) throws ProcessingException
	{
		payment.get(txnId);
		RequestExecutor.execute(payment, request, null);
	}

	protected void loadById(QbRequest request, RequestContext payment, String txnId) throws ProcessingException
	{
		writeResponseByTxnId(request, payment, txnId);
	}

	/** Deletes the payment that was read. */
	protected void writeLineItems(QbRequest request, RequestContext payment) throws ProcessingException
	{
		payment.delete();
		RequestExecutor.execute(payment, request, null);
	}

	/** Applies the inputs to the payment that was read, for a mod. */
	protected void buildModRequest(QbRequest request, RequestContext payment, String kind) throws ProcessingException
	{
		setPaymentFields(request, payment, kind);
	}

	protected void sendModRequest(QbRequest request, RequestContext payment) throws ProcessingException
	{
		payment.update();
		RequestExecutor.execute(payment, request, null);
	}

	/** Writes the custom fields given as inputs (customfield_name/customfield_value) to the added payment. */
	protected void writeCustomFields(QbRequest request, RequestContext payment) throws ProcessingException
	{
		int count = request.getCount("customfield_name");
		for (int i = 0; i < count; i++)
			payment.setCustomField(request.getText("customfield_name", i), StringUtils.nullToEmpty(request.getText("customfield_value", i)));
	}

	/** Writes the answered payment as one row, with a message (outputitem "applyto": one row per bill it pays). */
	protected void buildRequest(QbRequest request, RequestContext payment, String message) throws ProcessingException
	{
		if ("applyto".equals(request.getValue("outputitem")))
		{
			buildRequestFor(request, payment, null, "", null);
			return;
		}
		writeHeader(request, payment);
		request.setValue("message", message);
		request.send();
	}

	/** After a mod: writes the custom fields given as inputs. */
	protected void writeResult(QbRequest request, RequestContext payment) throws ProcessingException
	{
		writeCustomFields(request, payment);
	}

	protected void writeStatus(QbRequest request, RequestContext payment, String message) throws ProcessingException
	{
		buildRequest(request, payment, message);
	}

	/** Saves the request to the "writetofile" file instead of sending it, and answers where. */
	protected void writeRequest(QbRequest request, String xml) throws ProcessingException
	{
		writeRequestToFile(request, xml);
		request.send();
	}

	/**
	 * Writes one payment of a search: as one row, or (outputitem "applyto") one row per bill it pays. rowsNext is the
	 * position of the next page ("" on the last row); includeElements limits the fields written (empty: all).
	 */
	protected void buildRequestFor(QbRequest request, RequestContext payment, String rowName, String rowsNext,
			java.util.Vector includeElements) throws ProcessingException
	{
		if ("applyto".equals(request.getValue("outputitem")))
		{
			for (int i = 0; i < payment.getLineCount(null); i++)
			{
				request.removeValue(null);
				writeHeader(request, payment);
				request.setValue("appliedtorefid", payment.getLine(null, i, "TxnID"));
				request.setValue("appliedtotxntype", payment.getLine(null, i, "TxnType"));
				request.setValue("appliedtotxndate", payment.getLine(null, i, "TxnDate"));
				request.setValue("appliedtoreferencenumber", payment.getLine(null, i, "RefNumber"));
				request.setValue("appliedtobalanceremaining", payment.getLine(null, i, "BalanceRemaining"));
				request.setValue("appliedtoamount", payment.getLine(null, i, "Amount"));
				request.setValue("appliedtopaymentamount", payment.getLine(null, i, "PaymentAmount"));
				request.setValue("appliedtodiscountamount", payment.getLine(null, i, "DiscountAmount"));
				request.setValue("appliedtodiscountaccountname", payment.getLine(null, i, "DiscountAccountRef/FullName"));
				request.setValue("appliedtodiscountaccountid", payment.getLine(null, i, "DiscountAccountRef/ListID"));
				request.setValue("rows@next", i == payment.getLineCount(null) - 1 ? rowsNext : "");
				request.send();
			}
			return;
		}
		writeHeader(request, payment);
		request.setValue("rows@next", rowsNext);
		request.send();
	}

	private void writeHeader(QbRequest request, RequestContext payment) throws ProcessingException
	{
		request.setValue("id", payment.getTxnId());
		request.setValue("txnnumber", payment.val("TxnNumber"));
		request.setValue("referencenumber", payment.val("RefNumber"));
		request.setValue("date", payment.val("TxnDate"));
		request.setValue("payeename", payment.val("PayeeEntityRef/FullName"));
		request.setValue("payeeid", payment.val("PayeeEntityRef/ListID"));
		request.setValue("accountspayable", payment.val("APAccountRef/FullName"));
		request.setValue("accountspayableid", payment.val("APAccountRef/ListID"));
		if (payment.paymentKind == 1)
		{
			request.setValue("creditcard", payment.val("CreditCardAccountRef/FullName"));
			request.setValue("creditcardid", payment.val("CreditCardAccountRef/ListID"));
		}
		else
		{
			request.setValue("bankaccount", payment.val("BankAccountRef/FullName"));
			request.setValue("bankaccountid", payment.val("BankAccountRef/ListID"));
			request.setValue("istobeprinted", payment.val("IsToBePrinted"));
		}
		request.setValue("amount", payment.val("Amount"));
		request.setValue("memo", payment.val("Memo"));
		request.setValue("exchangerate", payment.val("ExchangeRate"));
		request.setValue("editsequence", payment.val("EditSequence"));
		request.setValue("timecreated", payment.val("TimeCreated"));
		request.setValue("timemodified", payment.val("TimeModified"));
	}
}

package CalnoFen;

/**
 * Deletes a deposit transaction by its id.
 */
public class DepositDeleteCommand extends DepositMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest rp) throws ProcessingException
	{
		DepositTxn itgState = new DepositTxn(rp);

		try
		{
			deleteDeposit(rp, itgState);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
	}

	@Override
	public String getName() { return ""; }

	/**
	 * Delete the specified deposit transaction.
	 * 
	 * @param rp The request params
	 * @param itgState The integration state
	 * @throws ProcessingException
	 **/ 
	private void deleteDeposit(QbRequest rp, DepositTxn itgState) throws ProcessingException
	{
		String idKeyValue = rp.getValue ("id");

		if (StringUtils.isEmpty(idKeyValue))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to delete.", "Deposit");

		logRequestXml(rp, "DepositQuery", null);

		try
		{
			queryById(rp, itgState, idKeyValue);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally { logRequestXml (rp, null, itgState.getRequestXml ()); }

		logResponseXml(rp, "DepositQuery", itgState.getResponse ());
		logRequestXml(rp, "TxnDel", null);

		try {
			deleteTxn(rp, itgState);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally { logRequestXml (rp, null, itgState.getRequestXml ()); }

		logResponseXml (rp, "TxnDel", itgState.getResponse ());

		rp.setValue("id", idKeyValue);
		rp.setValue("success", "true");

		rp.send ();
	}

	/** Reads the deposit with the given TxnID (for its EditSequence and to check that it exists). */
	private void queryById(QbRequest rp, DepositTxn itgState, String txnId) throws ProcessingException
	{
		itgState.get(txnId);
		RequestExecutor.execute(itgState, rp, null);
	}

	/** Deletes the deposit read by queryById (TxnDel). */
	private void deleteTxn(QbRequest rp, DepositTxn itgState) throws ProcessingException
	{
		itgState.delete();
		RequestExecutor.execute(itgState, rp, null);
	}
}

package CalnoFen;

/**
 * Queries an account by its id or name.
 */
public class AccountQueryCommand 
	extends AccountXmlMapper
	implements DataSourceOperation 
{
	@Override
	public void process(QbRequest rp) throws ProcessingException
	{
		AccountRecord ad_rec = new AccountRecord (rp);
		ad_rec.setOptions("WarningCodes=500");
		queryAccount(rp, ad_rec);
	}

	@Override
	public String getName() { return ""; }

	/**
	 * Retrieves the specified Account records.
	 * 
	 * @param rp The request params
	 * @param ad_rec The account record
	 * 
	 * @throws ProcessingException
	 **/
	private void queryAccount (QbRequest rp, AccountRecord ad_rec) throws ProcessingException
	{
		String idKeyValue = rp.getValue("id");
		String nameKeyValue = rp.getValue("name");
		
		if (StringUtils.isEmpty(idKeyValue) && StringUtils.isEmpty(nameKeyValue))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Either id or name must be provided.");
		
		logRequestXml(rp, "AccountQuery", null);
		
		try
		{
			if (!StringUtils.isEmpty(idKeyValue))
				applyAccountPrimaryValue(rp, ad_rec, idKeyValue);
			else
				applyAccountSecondaryValue(rp, ad_rec, nameKeyValue);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally { logRequestXml(rp, null, ad_rec.getRequestXml ()); }
		
		logResponseXml(rp, "AccountQuery", null);
		writeAllOutput(rp, ad_rec);
	}
}

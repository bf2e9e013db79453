package CalnoFen;

/**
 * Runs the request prepared on a QBXML bean for an operation: in process mode 0 the bean sends it to
 * QuickBooks; in process mode 1 (replay) the stored answer for it is handed to the bean. With an HTTP
 * test file the exchange is recorded or replayed (see {@link BaseQueryProcessor#applyLookupSettings}).
 * Errors of the component are turned into the operation's exception.
 */
final class RequestExecutor
{
	/** Process-wide settings of the executor (such as MaximumRequestRetries). */
	static final Settings settings = new Settings();

	/** Settings given as Java system properties named after the key (-DMaximumRequestRetries=3). */
	static final class Settings
	{
		/** The value of the setting, -1 when it is not set or not a number. */
		int getInt(ConfigKey key)
		{
			String value = System.getProperty(key.name());
			if (value == null)
				return -1;
			try
			{
				return Integer.parseInt(value.trim());
			}
			catch (NumberFormatException e)
			{
				return -1;
			}
		}
	}

	private RequestExecutor()
	{
	}

	/**
	 * @param bean the bean with a prepared request
	 * @param request the operation's request (connection, test file inputs)
	 * @param xml the raw QBXML when the operation sent it itself (the bean then has nothing pending), or null
	 */
	static void execute(QbxmlRequestBean bean, QbRequest request, String xml) throws ProcessingException
	{
		try
		{
			if (bean.getProcessMode() == 0)
				bean.runPendingRequest();
			BaseQueryProcessor.applyLookupSettings(bean, request);
		}
		catch (AsnException e)
		{
			if (String.valueOf(e.getMessage()).indexOf("401 Authorization Required") >= 0)
			{
				// the Gateway refused the User and Password
				throw ExceptionWrapper.wrap(new ErrorInfo.Builder().code(262147).category(ErrorCategory.HTTP)
						.property(ErrorFactory.MESSAGE, "Authorization failed. Please specify the correct User and Password.")
						.property("http.status_code", "401").build());
			}
			throw ExceptionWrapper.wrap(e);
		}
	}
}

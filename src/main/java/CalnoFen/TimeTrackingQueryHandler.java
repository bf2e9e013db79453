/*
 * Fetches one time-tracking record by its id. process adds a warning-code setting to a request
 * builder, then retrieveById checks the id and logs the request. It then applies include elements,
 * logs the built request XML even on failure, logs the response and fills the output parameters.
 */
package CalnoFen;

public class TimeTrackingQueryHandler extends TimeTrackingMapper implements
		DataSourceOperation {

	@Override
	public void process(QbRequest request) throws ProcessingException {
		QbRequestBuilder requestBuilder = new QbRequestBuilder(request);
		requestBuilder.appendSetting("WarningCodes=500");
		retrieveById(request, requestBuilder);
	}

	@Override
	public String getName() {
		return "";
	}

	private void retrieveById(QbRequest request,
			QbRequestBuilder requestBuilder) throws ProcessingException {

		String recordId = request.getValue("id");
		// An empty id stops before any logging or building, with an error whose {0} becomes
		// TimeTracking.
		if (StringUtils.isEmpty(recordId)) {
			throw ErrorFactory.create(393218, ErrorCategory.SQL,
					"Please enter the ID of the {0} you want to retrieve.",
					"TimeTracking");
		}

		logRequestXml(request, "TimeTrackingQuery", null);
		try {
			applyIncludeElements(request, requestBuilder, recordId);
		} catch (Exception exception) {
			// The built XML is still logged by the finally block before the wrapped exception
			// leaves.
			throw ExceptionWrapper.wrap((Throwable) exception);
		} finally {
			logRequestXml(request, null, requestBuilder.getRequestXml());
		}

		// Reached only when the include elements were applied without error.
		logResponseXml(request, "TimeTrackingQuery", null);
		fillAllOutputParams(request, requestBuilder);
	}
}

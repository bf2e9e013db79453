/*
 * Deletes the price level named by the request's "id" value in two logged exchanges: a query
 * through handleModify, then a list deletion through handleLock. Each exchange logs its request
 * XML in a finally block, so that XML is recorded even on failure, while its response is logged
 * only on success. After both exchanges succeed, the request is given the id and success=true and
 * is sent.
 */
package CalnoFen;

public class PriceLevelDeleteRequest extends PriceLevelConverter implements
		DataSourceOperation {
	@Override
	public void process(QbRequest request) throws ProcessingException {
		PriceLevel priceLevel = new PriceLevel(request);
		try {
			deletePriceLevel(request, priceLevel);
		} catch (Exception e) {
			throw ExceptionWrapper.wrap(e);
		}
	}

	@Override
	public String getName() {
		return "";
	}

	private void deletePriceLevel(QbRequest request, PriceLevel priceLevel)
			throws ProcessingException {
		String id = request.getValue("id");
		// A missing or empty id is rejected with code 393218 before either exchange runs.
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218,
					ErrorCategory.SQL, "Please enter the ID of the {0} you want to delete.", "PriceLevel");

		logRequestXml(request, "PriceLevelQuery", null);
		try {
			handleModify(request, priceLevel, id);
		} catch (Exception e) {
			throw ExceptionWrapper.wrap(e);
		} finally {
			logRequestXml(request, null, priceLevel.getRequestXml());
		}
		logResponseXml(request, "PriceLevelQuery",
				priceLevel.getResponseXml());

		logRequestXml(request, "ListDel", null);
		try {
			handleLock(request, priceLevel);
		} catch (Exception e) {
			throw ExceptionWrapper.wrap(e);
		} finally {
			logRequestXml(request, null, priceLevel.getRequestXml());
		}
		logResponseXml(request, "ListDel", priceLevel.getResponseXml());

		request.setValue("id", id);
		request.setValue("success", "true");
		request.send();
	}
}

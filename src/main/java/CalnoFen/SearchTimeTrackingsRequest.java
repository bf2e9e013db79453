package CalnoFen;

import java.util.Vector;

public class SearchTimeTrackingsRequest extends TimeTrackingMapper
implements DataSourceOperation {


	private static String queryName = "searchtimetrackings";

	public SearchTimeTrackingsRequest() {
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public void process(QbRequest req) throws ProcessingException {

		Exception hasException = null;
		OperationSearch result = null;
		int resultTotal = 0;
		int resultActual = 0;

		String rows_next = req.getValue("rows@next");
		String cache_key = req.getValue("connectionguid");

		result = new OperationSearch( req );
		result.config("WarningCodes=500");

		// retrieve the list of included return elements
		String return_elements_param = req.getValue("includeretelements");
		Vector elements = new Vector();
		splitIntoList(return_elements_param, elements);

		try {
			// validate the maximum count to return
			int max_result_count = 0;  // enforce no limit

			String qbxml_param = req.getValue("qbxmlversion");

			String max_value = req.getValue("maxresults");

			String page_size = req.getValue("pagesize");

			if (!StringUtils.isEmpty(page_size)) {
				try {
					max_result_count = (int) BooleanParser.parseNumber( page_size );
				} catch (ProcessingException e) {
					ErrorInfo ei = new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(e));
					throw ExceptionWrapper.wrap(e, ei);
				}
			}

			double qbxml_version = parseAmount(qbxml_param);

			// paging is disabled for qbXML versions below 5.0
			if( qbxml_version < 5.0 ) {
				max_result_count = 0; 
			}

			// set the result limit
			if( max_result_count > 0 ) {
				if (!StringUtils.isEmpty(max_value))
					resultTotal = (int) BooleanParser.parseNumber( max_value );
				if( resultTotal <= 0 || resultTotal > max_result_count ) {
					result.setPageSize( max_result_count );
				}
			}

			Boolean fetch_from_qb = true;

			if (!StringUtils.isEmpty(rows_next) && !StringUtils.isEmpty(cache_key) && openConnections.containsKey(cache_key)) {
				fetch_from_qb = false;
			} else {
				if (!StringUtils.isEmpty(rows_next)) {
					throw ErrorFactory.create( 262146, 
						ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection." );
				}
				if (!StringUtils.isEmpty(cache_key) && openConnections.containsKey(cache_key)) {
					throw ErrorFactory.create( 262146, 
						ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point." );
				}
			}

			if (fetch_from_qb) {
				// the start of a new request, requires a new cache key
				openConnections.put(cache_key, result);
				logSearchRequest( req, result );

				QbRequestBuilder qb = new QbRequestBuilder(req);  

				result.setQueryType( 15 );

				// Parse parameters from the request
				String e_entity_name = req.getValue("employee");
				String e_entity_id   = req.getValue("employeeid");
				String s_start_date  = toQbDate(req.getValue("startdate"));
				String s_end_date    = toQbDate(req.getValue("enddate"));

				if ( !StringUtils.isEmpty(req.getValue("starttxndate"))) s_start_date = toQbDate(req.getValue("starttxndate"));
				if ( !StringUtils.isEmpty(req.getValue("endtxndate"))) s_end_date = toQbDate(req.getValue("endtxndate"));

				// If the above is missing and the unified 'date' Property is present
				// Use it to populate both start and end dates eliminating the need
				// for the user to set these two properties separately
				if ( !StringUtils.isEmpty(req.getValue("date")) && StringUtils.isEmpty(s_start_date) && StringUtils.isEmpty(s_end_date) ) {
					s_start_date = toQbDate(req.getValue("date"));
					s_end_date   = toQbDate(req.getValue("date"));
				}

				String s_start_modified_date = formatDateTimeParam( req,req.getValue("startmodifieddate") );
				String s_end_modified_date   = formatDateTimeParam( req,req.getValue("endmodifieddate") );

				// set the list of included return elements
				if ( ! StringUtils.isEmpty(return_elements_param) ) {
					String includeRetElements = "IncludeRetElements="+return_elements_param;
					result.config(includeRetElements);
				}

				applyTxnFilters(
					req, result, null, e_entity_name, e_entity_id,
					"", "", s_start_date, s_end_date, s_start_modified_date, 
					s_end_modified_date, max_value );

				if( max_result_count > 0 ) {
					if( resultTotal <= 0 || resultTotal > max_result_count ) {
						result.setPageSize( max_result_count );
					}
				}

				closeQuery(req, result);
				processQueryFinish(req, result);     
				logResponseXml(req, req.getValue("entityname")+"Query", null);


				// Fill out Parameter values from the returned object and results
				for( int i=0; i<result.getResultCount() && (resultTotal<=0 || resultActual<resultTotal); i++ ) {
					QbRequestBuilder entity = new QbRequestBuilder();
					entity.addOption( "EnforceMaxLength=False" );
					entity.setContent( result.getResult(i) );
					req.removeValue(null);
					if (resultTotal == ++resultActual || result.getRemainingCount() == 0) {
						// end of range, do not bother adding an empty entry, we know there
						// is no next index when we hit the end
					} else {
						req.setValue("rows@next", resultActual+"");  

					}

					// Generate an output record for the response row
					fillOutputParams( req, entity, elements );
				}

				// early termination
				if ( (resultTotal == resultActual && resultTotal != 0) || result.getRemainingCount() == 0) {
					// close the session immediately
					closeSession(req, result, cache_key);
				} 

			} else { // continue from the cached query

				result = (OperationSearch)openConnections.get(cache_key);

				if ( max_result_count > 0 && result.getRemainingCount() > 0 ) {
					if( resultTotal > 0 && resultActual >= resultTotal ) {
						closeSession(req, result, cache_key);
					} else {
						resultActual = Integer.parseInt(req.getValue("rows@next"));
						processQueryRequest(result, req);  
						// Fill out Parameter values from the returned object and results
						for( int i=0; i<result.getResultCount() && (resultTotal<=0 || resultActual<resultTotal); i++ ) {
							QbRequestBuilder entity = new QbRequestBuilder();
							entity.addOption( "EnforceMaxLength=False" );
							entity.setContent( result.getResult(i) );
							req.removeValue(null);
							if (resultTotal == ++resultActual || result.getRemainingCount() == 0) {
								// end of range, do not bother adding an empty entry, we know there
								// is no next index when we hit the end
							} else {
								req.setValue("rows@next", resultActual+"");  
							}

							// Generate an output record for the response row
							fillOutputParams( req, entity, elements );
						}

						// early termination
						if ( (resultTotal == resultActual && resultTotal != 0) || result.getRemainingCount() == 0) {
							// close the session immediately
							closeSession(req, result, cache_key);
						} 
					}
				} else {
					closeSession(req, result, cache_key);
				}
			}
		} catch (Exception qee) {
			// save the exception for outside, so we can clean up the request
			hasException = qee;
		} finally {
			if (hasException != null) {
				// remove the connection and break the session
				closeSession(req, result, cache_key);
				throw ExceptionWrapper.wrap(hasException);
			}
		}
	}
}

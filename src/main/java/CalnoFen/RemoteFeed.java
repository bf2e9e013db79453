package CalnoFen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class will handle Remote Data Source
 */
public class RemoteFeed implements FeedReader {

	/**
	 * Path to use
	 */
	private String path = "";

	/**
	 * Parser for the response
	 */
	private FeedParser response = null;

	/**
	 * Base URL to use
	 */
	private String baseUrl = "";

	/**
	 * Current connection
	 */
	private URLConnection connection = null;

	/**
	 * Constructor
	 * 
	 * @param urlString
	 */
	public RemoteFeed(String urlString) {

		this.baseUrl = urlString;

	}

	/**
	 * Write the request body of a POST or PUT request to the URL connection.
	 * 
	 * @param ePayload
	 * @throws Exception
	 */
	private void writeRequestBody(EventPayload ePayload) throws Exception {

		connection.setDoOutput(true);
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
		outputStreamWriter.write(FilePaths.buildQueryString(ePayload));
		outputStreamWriter.close();

	}

	/**
	 * Make a call to fetch data from a remote server
	 * 
	 * @param context
	 * @param isFirst
	 * @throws ProcessingException
	 */
	@Override
	public void load(Context context, boolean isFirst) throws ProcessingException {
		String fullUrl = this.baseUrl + this.path;
		try {

			// look up the flow setting for this URL

			FlowSetting flowSetting = (FlowSetting) context.flowSettings
					.get(StringUtils.normalize(fullUrl));

			connection = new URL(fullUrl).openConnection();

			response = new FeedParser(context);
			
			//Get the event payload
			EventPayload ePayload = context.getCurrentItem();
			
			if ((flowSetting != null)  && (flowSetting.method != null) && (("POST".equals(flowSetting.method)) || ("PUT".equals(flowSetting.method))))  {
				
				((HttpURLConnection)connection).setRequestMethod(flowSetting.method);
				
				writeRequestBody(ePayload);
				
			} 
			String api_response = "";
			try (BufferedReader r = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"))) {
			while ((api_response = r.readLine()) != null) {

				// Feed the response lines into the parser
				response.append(api_response + "\n");
			}
			}

			// Report an error found by the parser
			if (response.getErrorCode() != null)
				throw new ProcessingException(response.getErrorCode(),
						response.getErrorMessage());

		}  catch (ApiException e) {
			
			throw new ProcessingException("rsb:remote_feed_call",
					"Failed to get the feed '" + fullUrl + "' because of the following error. "+ e.getMessage());
			
		} catch (Exception e) {
			
			throw new ProcessingException("rsb:remote_feed_call",
					"Failed to get the feed '" + fullUrl + "' because of the following error. "+ e.getMessage());
			
			}

	}

}

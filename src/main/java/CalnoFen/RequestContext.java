/*
 * Connection settings that start empty or are filled from a request by the base query processor.
 */
package CalnoFen;

public class RequestContext extends ConnectionSettingsBase implements ConnectionSettings2
{
	public RequestContext()
	{
	}
	
	public RequestContext(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}
}

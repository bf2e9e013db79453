/*
 * Bean for connection settings; its request constructor copies the settings from a QbRequest
 * through BaseQueryProcessor.
 */
package CalnoFen;

public class RequestContext extends ConnectionSettingsBase implements QbxmlRequestBean
{
	public RequestContext()
	{
	}
	
	public RequestContext(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}
}

package CalnoFen;

public class RequestContext extends ConnectionSettingsBase implements ConnectionSettings2
{
	public RequestContext()
	{
	}
	
	public RequestContext(QbRequest request) throws ProcessingException
	{
		QbxmlRequestBuilder2.applyConnectionSettings(request, this);
	}
}

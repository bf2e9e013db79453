package CalnoFen;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base of the S3-style storage clients (provider 2: Google Cloud Storage) over the HTTP client of
 * HttpRequestComponent. Each request is authorized with the OAuth access token when one is set
 * ("Authorization: Bearer"), else with the HMAC keys (AccessKey, SecretKey) as the S3 scheme signs it;
 * the headers of getHeaders go with it, and its answer is kept in a response made by createResponse.
 */
abstract class ServiceClient<Q extends ServiceRequest, C, R extends ServiceResponse> extends HttpRequestComponent
{
	protected final int provider;
	/** Whether the provider takes OAuth tokens (Google does). */
	protected boolean oauthEnabled;
	protected R response = null;
	private String accessKey = "";
	private String secretKey = "";
	private String accessToken = "";
	private int logLevel = 1;

	ServiceClient(Object owner, Object context, int provider)
	{
		super(owner, context);
		this.provider = provider;
		this.oauthEnabled = provider == 2;
	}

	protected abstract R createResponse();

	/** Extra request headers (NameValuePair). */
	protected abstract Vector getHeaders();

	protected abstract Vector getSessions();

	protected abstract Vector getListeners();

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken == null ? "" : accessToken;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public String getAccessKey()
	{
		return accessKey;
	}

	public void setAccessKey(String accessKey)
	{
		this.accessKey = accessKey == null ? "" : accessKey;
	}

	public String getSecretKey()
	{
		return secretKey;
	}

	public void setSecretKey(String secretKey)
	{
		this.secretKey = secretKey == null ? "" : secretKey;
	}

	@Override
	public void reset()
	{
		super.reset();
		accessKey = "";
		secretKey = "";
		accessToken = "";
		logLevel = 1;
		getHeaders().clear();
		response = null;
	}

	@Override
	protected String getOrSetProperty(PropertyRequest args) throws EdiParseException
	{
		return configure(args);
	}

	/** Settings: AccessToken, LogLevel and those of the HTTP client. */
	protected String configure(PropertyRequest args) throws EdiParseException
	{
		if (args.is("AccessToken"))
		{
			if (args.isGet())
			{
				return getAccessToken();
			}
			setAccessToken(args.getValue());
		}
		else if (args.is("LogLevel"))
		{
			if (args.isGet())
			{
				return "" + logLevel;
			}
			logLevel = args.getInt();
		}
		else
		{
			return processProperty(args);
		}
		return "";
	}

	/** Sends a request (method: see METHODS) with its authorization and keeps the answer. */
	protected void handleRequest(String url, int method, byte[] data, int length, boolean followRedirects)
	{
		Vector headers = getHeaders();
		for (int i = headers.size() - 1; i >= 0; i--)
		{
			String name = ((NameValuePair) headers.get(i)).getName();
			if (name.equalsIgnoreCase("Authorization") || name.equalsIgnoreCase("Date"))
			{
				headers.remove(i);
			}
		}
		if (accessToken.length() > 0)
		{
			headers.add(new NameValuePair("Authorization", "Bearer " + accessToken));
		}
		else if (accessKey.length() > 0)
		{
			ServiceRequest request = new ServiceRequest(METHODS[method], url);
			String contentType = (data.length > 0 && length != 0) || method == 0 || method == 2 ? "application/octet-stream" : "";
			setContentType(contentType);
			headers.add(new NameValuePair("Date", request.date));
			headers.add(new NameValuePair("Authorization", "AWS " + accessKey + ":" + sign(request.stringToSign(contentType))));
		}
		response = createResponse();
		try
		{
			performRequest(url, method, data, length, followRedirects);
		}
		finally
		{
			response.status = getResponseStatus();
			response.body = getResponseBody();
		}
	}

	private String sign(String text)
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e)
		{
			throw new EdiParseException(e, 601, "Cannot sign the request: " + e.getMessage());
		}
	}

	@Override
	protected void addRequestHeaders(HttpURLConnection conn)
	{
		Vector headers = getHeaders();
		for (int i = 0; i < headers.size(); i++)
		{
			NameValuePair header = (NameValuePair) headers.get(i);
			conn.setRequestProperty(header.getName(), header.getValue());
		}
	}
}

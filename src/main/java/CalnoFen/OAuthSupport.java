package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * OAuth 2.0 for a service client (RFC 6749): the endpoints and scope of the provider, the client's
 * credentials (OAuthClientId, OAuthClientSecret, OAuthRefreshToken, ... through configure), and the
 * access token, got from the token endpoint with the refresh token or else the client credentials.
 * In mode 0 only a token given as OAuthAccessToken is used; mode 1 asks the token endpoint.
 */
class OAuthSupport
{
	/** How tokens are got. */
	static class Settings
	{
		private int mode = 0;

		public void setMode(int mode)
		{
			this.mode = mode;
		}

		public int getMode()
		{
			return mode;
		}
	}

	private final Settings settings = new Settings();
	private String authorizationUrl = "";
	private String tokenUrl = "";
	private String scope = "";
	private String clientId = "";
	private String clientSecret = "";
	private String refreshToken = "";
	private String accessToken = "";
	private boolean refreshPending = false;
	private int logLevel = 1;

	OAuthSupport(Object owner, Object context, ServiceClient client)
	{
	}

	public void setEndpoints(String authorizationUrl, String tokenUrl, String scope)
	{
		this.authorizationUrl = authorizationUrl;
		this.tokenUrl = tokenUrl;
		this.scope = scope;
	}

	public Settings getSettings()
	{
		return settings;
	}

	/** Whether tokens are got from the token endpoint: mode 1 with a client id. */
	public boolean isEnabled()
	{
		return settings.getMode() == 1 && clientId.length() > 0;
	}

	/** A new token is to be asked for (the last one was refused or has expired). */
	public boolean isRefreshPending()
	{
		return refreshPending;
	}

	public void setRefreshPending(boolean pending)
	{
		refreshPending = pending;
	}

	public boolean handlesProperty(PropertyRequest args)
	{
		return args.getName().startsWith("OAuth");
	}

	public String configure(PropertyRequest args) throws EdiParseException
	{
		String name = args.getName();
		String[][] values = {{"OAuthAuthorizationURL", authorizationUrl}, {"OAuthTokenURL", tokenUrl}, {"OAuthScope", scope},
			{"OAuthClientId", clientId}, {"OAuthClientSecret", clientSecret}, {"OAuthRefreshToken", refreshToken},
			{"OAuthAccessToken", accessToken}, {"LogLevel", "" + logLevel}};
		for (String[] value : values)
		{
			if (!args.is(value[0]))
			{
				continue;
			}
			if (args.isGet())
			{
				return value[1];
			}
			String v = args.getValue();
			switch (value[0])
			{
				case "OAuthAuthorizationURL": authorizationUrl = v; break;
				case "OAuthTokenURL": tokenUrl = v; break;
				case "OAuthScope": scope = v; break;
				case "OAuthClientId": clientId = v; break;
				case "OAuthClientSecret": clientSecret = v; break;
				case "OAuthRefreshToken": refreshToken = v; break;
				case "OAuthAccessToken": accessToken = v; break;
				default: logLevel = args.getInt(); break;
			}
			return "";
		}
		throw new EdiParseException(202, "Unknown config property name \"" + name + "\".");
	}

	/** The access token: the one held, or (in mode 1, or when a refresh is pending) a new one from the token endpoint. */
	public String getAccessToken() throws EdiParseException
	{
		if (accessToken.length() > 0 && !refreshPending || settings.getMode() != 1)
		{
			return accessToken;
		}
		StringBuilder form = new StringBuilder();
		if (refreshToken.length() > 0)
		{
			form.append("grant_type=refresh_token&refresh_token=").append(encode(refreshToken));
		}
		else
		{
			form.append("grant_type=client_credentials");
		}
		form.append("&client_id=").append(encode(clientId)).append("&client_secret=").append(encode(clientSecret));
		if (scope.length() > 0)
		{
			form.append("&scope=").append(encode(scope));
		}
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(tokenUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream())
			{
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null)
			{
				in.transferTo(body);
				in.close();
			}
			String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
			if (status >= 400)
			{
				throw new EdiParseException(status, "OAuth token request failed: HTTP " + status + " " + text);
			}
			HttpRequestComponent.JsonDocument json = new HttpRequestComponent.JsonDocument();
			json.load(text);
			json.parse();
			json.setXPath("/json/access_token");
			accessToken = json.getValue();
			refreshPending = false;
			return accessToken;
		}
		catch (java.io.IOException e)
		{
			throw new EdiParseException(e, 301, "OAuth token request failed: " + e.getMessage());
		}
	}

	private static String encode(String value)
	{
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}

package CalnoFen;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** A request to an S3-style storage service: its method, URL and date, and the string its HMAC signature covers. */
class ServiceRequest
{
	final String method;
	final String url;
	final String date;

	ServiceRequest(String method, String url)
	{
		this.method = method;
		this.url = url;
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		this.date = format.format(new Date());
	}

	/** The string to sign of the S3 (and Google interoperability) HMAC scheme: method, MD5, type, date, resource. */
	String stringToSign(String contentType)
	{
		String path = URI.create(url).getRawPath();
		return method + "\n\n" + contentType + "\n" + date + "\n" + (path == null || path.length() == 0 ? "/" : path);
	}
}

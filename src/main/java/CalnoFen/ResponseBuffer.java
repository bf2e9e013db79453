package CalnoFen;

/**
 * The status, headers and body of the last HTTP response.
 */
class ResponseBuffer
{
	int status = 0;
	String statusLine = "";
	String contentType = "";
	byte[] body = EmptyBytes.EMPTY_BYTES;

	public void reset()
	{
		status = 0;
		statusLine = "";
		contentType = "";
		body = EmptyBytes.EMPTY_BYTES;
	}

	public String getText()
	{
		return new String(body, java.nio.charset.StandardCharsets.UTF_8);
	}
}

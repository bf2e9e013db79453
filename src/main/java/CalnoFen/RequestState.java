package CalnoFen;

/**
 * The request being built: its method, URL and body.
 */
class RequestState
{
	String method = "";
	String url = "";
	byte[] body = EmptyBytes.EMPTY_BYTES;

	public void clear()
	{
		method = "";
		url = "";
		body = EmptyBytes.EMPTY_BYTES;
	}
}

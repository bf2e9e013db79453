package CalnoFen;

import java.util.ArrayList;

/**
 * One link of an HTTP Link header (RFC 8288): the target URI and its
 * parameters as {name, value} pairs (names in lower case).
 */
class Link
{
	final String uri;
	final ArrayList<String[]> params;

	Link(String uri, ArrayList<String[]> params)
	{
		this.uri = uri;
		this.params = params;
	}
}

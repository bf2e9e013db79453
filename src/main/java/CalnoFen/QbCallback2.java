/*
 * Callbacks a caller implements to receive warnings, responses, unhandled XML messages, errors and
 * status codes.
 */
package CalnoFen;

public interface QbCallback2
{
	public void onWarning(int code, String message);

	public void onResponse(byte[] response, String id, String transNum, String message, boolean[] suggestions);

	public void onUnhandledMessage(String xmlString);

	public void onError(String msg);

	public void onStatus(int code, String msg);

}

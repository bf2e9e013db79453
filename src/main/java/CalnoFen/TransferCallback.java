package CalnoFen;

/** Events of a transfer: data as it arrives, the response headers and items, the status code, the end. */
interface TransferCallback
{
	void onDataReceived(byte[] data, String name, long position, int length);

	void onHeaders(String[] headers, boolean[] handled);

	void onItem(String name, int index, int count, String value, boolean[] handled);

	void onStatusCode(int code, boolean[] handled);

	void onComplete(int code);
}

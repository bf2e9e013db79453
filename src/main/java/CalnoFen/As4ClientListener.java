package CalnoFen;

/** Events of the AS4 client: headers, sends, progress, receipts (detail) and errors. */
public interface As4ClientListener
{
	void onHeader(String name, String value);

	void onSendMessage(String id, String action, String fileIn, String fileOut);

	void onSendBinaryMessage(String id, String action, String fileIn, byte[] data);

	void onWarning(int code, String message);

	void onInfo(int percentDone, String status);

	void onProgress(int percentDone);

	void onError(int errorCode, String description);

	void onStatus(String status, String description);

	void onDetail(String type, String details, String id, String replyTo, String timestamp, boolean success);

	void onCount(int bytesReceived);

	void onBlock(int received, long size, int totalBlocks, byte[] tail);

	void onFlags(String status, String[] flags, String directoryName, boolean[] rawData);
}

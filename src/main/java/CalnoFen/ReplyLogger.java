package CalnoFen;

/**
 * The FTP session's side of a data connection: it receives the data
 * connection's events and the detailed log of directory listing work.
 */
interface ReplyLogger
{
	/** Logs a detail (code and text), e.g. a directory entry that was skipped. */
	void log(int code, String message);

	void onException(Exception e);

	/** Address of the control connection's server. */
	String getServerAddress();

	/** The remote host the data connection must use. */
	String getRemoteHost();

	/** Whether the data connection must use getRemoteHost() instead of the address the server sent. */
	boolean isRemoteHostForced();

	/** Whether the control connection is still connected. */
	boolean isConnected();

	/** Events of a data connection; source is the DataConnection. */
	void onDataStatus(Object source, int code, String text);

	void onDataStateChanged(Object source, int state);

	void onDataInfo(Object source, String message);

	void onDataLog(Object source, int severity, String message, String prefix);

	void onTransferStarted(int direction);

	void onTransferProgress(int direction, long offset, byte[] block);

	void onTransferFinished(int direction, int result, String message);
}

package CalnoFen;

/**
 * Defines the interface for a class that listens on messages from an FTP session.
 */
public interface FtpResponseListener
{
	/**
	 * Informs the listener of a status code.
	 * @param ftpCode the FTP code.
	 * @param ftpMessage the FTP message associated with the ftpCode.
	 */
	public void onStatus(int ftpCode, String ftpMessage);

	/**
	 * Informs the listener that an FTP user is logged on.
	 * @param ftpUserName the FTP user name.
	 * @param ftpServerIP the server value.
	 * @param ftpClientIP the client value.
	 */
	public void onLogin(String ftpUserName, int ftpServerIP, String ftpClientIP);

	/**
	 * Reports information on a file on the FTP server.
	 * @param filePath the path of the file.
	 * @param modifiedTime the last modified time.
	 * @param isDirectory whether the file is a directory or not.
	 * @param fileSize the file size.
	 * @param permission the permission.
	 * @param isLink true if file is a link.
	 */
	public void onFileInfo(String filePath, String modifiedTime,
		boolean isDirectory, long fileSize, String permission, boolean isLink);

	/**
	 * Informs the listener of an error.
	 * @param connectionID the connection ID.
	 * @param error the error message.
	 */
	public void onError(int connectionID, String error);

	/**
	 * Informs the listener that an Ftp response is received.
	 * @param ftpCode the Ftp response code.
	 * @param ftpVerb the command.
	 * @param response the response.
	 */
	public void onMessage(int ftpCode, String ftpVerb, String response);

	/**
	 * Informs the listener of a response for an FTP command.
	 * @param ftpCode the Ftp response code.
	 * @param ftpCommand the command name.
	 * @param commandParam the command parameters.
	 * @param response the response.
	 */
	public void onDetail(int ftpCode, String ftpCommand, String commandParam, String response);

	/**
	 * Reports the transfer of a file.
	 * @param status the transfer status.
	 * @param filePath the path of the file.
	 * @param result the result.
	 */
	public void onTransfer(int status, String filePath, String result);

	/**
	 * Reports a list of names.
	 * @param list a list of strings.
	 */
	public void onNameList(String[] list);

	/**
	 * Informs the listener of an authentication request.
	 * @param authCode the authentication code.
	 * @param userName the user name.
	 * @param certPassword the password.
	 * @param realm realm[0] holds the realm.
	 * @param isServerAuth whether this is server authentication.
	 */
	public void onAuthentication(String authCode, String userName, String certPassword,
		String[] realm, boolean isServerAuth);

	/**
	 * Reports the receipt of a chunk of file data.
	 * @param data the data received.
	 * @param form form type.
	 * @param words words for the form.
	 * @param filePath the file path.
	 * @param transferEncoding the transfer encoding.
	 * @param contentDisp the content disposition.
	 * @param out out[0] result flag set by the listener.
	 */
	public void onData(byte[] data, String form, String words,
		String filePath, String transferEncoding, String contentDisp, boolean[] out);

	/**
	 * Informs the listener of a notice.
	 * @param notice the message.
	 */
	public void onNotice(String notice);

	/**
	 * Informs the listener of a response code.
	 * @param code the code.
	 * @param trigger the command.
	 * @param param the command parameter.
	 */
	public void onReplyCode(int code, String trigger, String param);

	/**
	 * Reports the receipt of a block of data.
	 * @param code code.
	 * @param filePath the file name on the Ftp server.
	 * @param receiverIP the receiver's address.
	 * @param offset the block offset.
	 * @param len the block data length.
	 * @param data the block data received.
	 * @param action action[0] result flag set by the listener.
	 */
	public void onBlock(int code, String filePath, String receiverIP,
		long offset, int len, byte[] data, boolean[] action);
}

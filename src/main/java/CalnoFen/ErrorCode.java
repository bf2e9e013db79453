/*
 * Pairs a numeric error code with a SQLSTATE and a message. The predefined codes carry empty
 * messages, and withMessage gives a copy that carries text.
 */
package CalnoFen;

public class ErrorCode {
	/**
	 * Some constants share a SQLSTATE, for example SYNTAX_ERROR and FEATURE_LIMIT both use
	 * "42000", so only the numeric code tells them apart.
	 */
	public static ErrorCode GENERAL_ERROR = new ErrorCode(1003, "HY000", "");
	public static ErrorCode INVALID_OPTION = new ErrorCode(1037, "HY001", "");
	public static ErrorCode CONNECTION_LOST = new ErrorCode(1043, "08S01", "");
	public static ErrorCode SYNTAX_ERROR = new ErrorCode(1064, "42000", "");
	public static ErrorCode FEATURE_LIMIT = new ErrorCode(1148, "42000", "");
	public static ErrorCode SERVER_DOWN = new ErrorCode(1047, "08S01", "");
	public static ErrorCode UNSUPPORTED = new ErrorCode(1314, "0A000", "");
	public static ErrorCode ACCESS_DENIED = new ErrorCode(1045, "28000", "");
	public static ErrorCode UNKNOWN_STATEMENT = new ErrorCode(2001, "42000", "");
	public static ErrorCode UNKNOWN_TYPE = new ErrorCode(1149, "42000", "");

	public ErrorCode(int code, String sqlState, String message)
	{
		this.code = code;
		this.sqlState = sqlState;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getSqlState() {
		return sqlState;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Builds a new instance and leaves this one unchanged, so adding text to a shared constant
	 * does not alter it.
	 */
	public ErrorCode withMessage(String newMessage) {
		return new ErrorCode(code, sqlState, newMessage);
	}

	private int code;
	private String sqlState;
	private String message;
}

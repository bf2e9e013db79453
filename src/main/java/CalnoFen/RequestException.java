package CalnoFen;

/**
 * Checked exception of the script and operation layer; the code is a string such as "rsb:item".
 */
public class RequestException extends ProcessingException {
    private ErrorInfo errorInfo;

    public RequestException(String code, String msg) {
        super(code, msg);
    }

    public RequestException(String code, String msg, Throwable cause) {
        super(code, msg, cause);
    }

    public RequestException(ErrorInfo info) {
        this(info, null);
    }

    /**
     * The string code is the "exception.code" property of the error, else its numeric code.
     */
    public RequestException(ErrorInfo info, Throwable cause) {
        super(codeOf(info), info.getMessage(), cause);
        this.errorInfo = info;
    }

    private static String codeOf(ErrorInfo info) {
        String code = info.getProperty(ErrorInfo.CODE);
        return code != null ? code : String.valueOf(info.getCode());
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}

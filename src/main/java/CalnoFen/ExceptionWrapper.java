package CalnoFen;

/**
 * Turns throwables and error descriptions into the driver's RequestException, keeping codes and messages.
 */
public final class ExceptionWrapper {
    private ExceptionWrapper() {
    }

    /**
     * A RequestException is returned as it is; another ProcessingException keeps its code, message and detail;
     * a coded component exception keeps its number as code; any other throwable gets its class name as code.
     */
    public static RequestException wrap(Throwable t) {
        if (t instanceof RequestException)
            return (RequestException) t;
        if (t instanceof ProcessingException) {
            ProcessingException pe = (ProcessingException) t;
            RequestException re = new RequestException(pe.getCode(), pe.getMessage(), pe);
            re.setDetail(pe.getDetail());
            return re;
        }
        if (t instanceof ApiException)
            return new RequestException(String.valueOf(((ApiException) t).getCode()), getMessage(t), t);
        return new RequestException(t.getClass().getSimpleName(), getMessage(t), t);
    }

    /**
     * The error described by info, caused by t; without a message of its own it takes the message of t.
     */
    public static RequestException wrap(Throwable t, ErrorInfo info) {
        if (info.getMessage() == null)
            info = new ErrorInfo.Builder().category(info.getCategory()).code(info.getCode())
                .message(getMessage(t)).build();
        return new RequestException(info, t);
    }

    public static RequestException wrap(ErrorInfo info) {
        return new RequestException(info);
    }

    /**
     * Throws the error with the given message.
     */
    public static void fail(String message) throws RequestException {
        throw wrap(new ErrorInfo(message));
    }

    /**
     * The message of t, or its class name when it has none.
     */
    public static String getMessage(Throwable t) {
        if (t == null)
            return "";
        String msg = t.getMessage();
        return msg != null ? msg : t.getClass().getName();
    }

    /**
     * The detail text of a ProcessingException ("code -- message"), else the throwable's own text.
     */
    public static String getDetail(Throwable t) {
        if (t instanceof ProcessingException)
            return ((ProcessingException) t).getDetail();
        return t == null ? "" : t.toString();
    }

    public static String getCode(ProcessingException e) {
        return e.getCode();
    }

    /**
     * Errors about the statement itself (categories SQL and STMT) are expected and may be ignored;
     * data-source, HTTP and other errors are not.
     */
    public static boolean isIgnorable(ProcessingException e) {
        if (!(e instanceof RequestException) || ((RequestException) e).getErrorInfo() == null)
            return false;
        ErrorCategory category = ((RequestException) e).getErrorInfo().getCategory();
        return category == ErrorCategory.SQL || category == ErrorCategory.STMT;
    }
}

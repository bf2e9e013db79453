package CalnoFen;

/**
 * Coded exception of the component library (int code + message, unchecked).
 */
public class ExceptionUtils extends ApiException {
    public ExceptionUtils(Throwable cause, int code, String message) {
        super(cause, code, message);
    }

    public ExceptionUtils(int code, String message) {
        super(code, message);
    }

    public ExceptionUtils(String message) {
        super(message);
    }

    public ExceptionUtils(Throwable cause) {
        super(cause, 0, getMessage2(cause));
    }
}

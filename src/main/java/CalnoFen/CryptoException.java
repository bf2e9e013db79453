package CalnoFen;

/**
 * Coded exception of the component library (int code + message, unchecked).
 */
public class CryptoException extends ApiException {
    public CryptoException(Throwable cause, int code, String message) {
        super(cause, code, message);
    }

    public CryptoException(int code, String message) {
        super(code, message);
    }

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(Throwable cause) {
        super(cause, 0, getMessage2(cause));
    }
}

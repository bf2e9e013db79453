package CalnoFen;

/**
 * Creates the driver exceptions for coded errors; the message is translated by the resource catalog and
 * its {0}, {1}, ... placeholders are filled with the arguments.
 */
public final class ErrorFactory {
    /** Property of an ErrorInfo holding its message when none is set directly. */
    public static final String MESSAGE = "exception.message";

    private ErrorFactory() {
    }

    public static RequestException create(int code, ErrorCategory category, String message, Object... args) {
        return ExceptionWrapper.wrap(new ErrorInfo.Builder()
            .category(category)
            .code(code)
            .message(ResourceCatalog.INSTANCE, message, args)
            .build());
    }
}

package CalnoFen;

import java.sql.SQLException;

/**
 * Makes exceptions from error descriptions. Implementations give the JDBC form; the static methods give the
 * driver's RequestException for statement-level errors (no numeric code, only a category).
 */
public interface ExceptionFactory {
    SQLException createException(ErrorInfo error);

    static RequestException create(ErrorCategory category, String message, Object... args) {
        return ExceptionWrapper.wrap(new ErrorInfo.Builder().category(category).message(message, args).build());
    }

    static RequestException create(ErrorInfo info) {
        return ExceptionWrapper.wrap(info);
    }

    static RequestException wrap(Throwable cause, ErrorCategory category) {
        return ExceptionWrapper.wrap(cause, new ErrorInfo(category, ExceptionWrapper.getMessage(cause)));
    }

    static RequestException createWithCause(ErrorCategory category, String message, Throwable cause, Object... args) {
        return ExceptionWrapper.wrap(cause, new ErrorInfo.Builder().category(category).message(message, args).build());
    }
}

package CalnoFen;

/**
 * Errors of the SQL parser: SQL category, code 0x60001 (393217, "Syntax error."), message translated by the
 * message catalog with its {0}, {1}, ... placeholders filled.
 */
public final class SqlException {
    /** Code of SQL syntax errors. */
    public static final int SYNTAX_ERROR = 393217;

    private SqlException() {
    }

    public static RequestException create(String message, Object... args) {
        return ExceptionWrapper.wrap(new ErrorInfo.Builder()
            .category(ErrorCategory.SQL)
            .code(SYNTAX_ERROR)
            .message(MessageCatalog.instance, message, args)
            .build());
    }
}

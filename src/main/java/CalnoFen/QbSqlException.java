package CalnoFen;

import java.sql.SQLException;

/**
 * JDBC form of a driver error: the message, the string code as SQL state and the numeric code as vendor code.
 */
public class QbSqlException extends SQLException {
    public QbSqlException(ErrorInfo errorInfo) {
        super(errorInfo.getMessage(), errorInfo.getProperty(ErrorInfo.CODE), errorInfo.getCode());
    }
}

package CalnoFen;

import java.sql.SQLException;

/**
 * A value is outside the range the JDBC type allows (SQL state 22003, numeric value out of range).
 */
public class SqlRangeException extends SQLException {
    public SqlRangeException(String message) {
        super(message, "22003");
    }
}

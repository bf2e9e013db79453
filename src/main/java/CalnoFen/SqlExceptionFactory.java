package CalnoFen;

import java.sql.SQLException;

public class SqlExceptionFactory implements ExceptionFactory {
   @Override
   public SQLException createException(ErrorInfo error) {
      return new QbSqlException(error);
   }
}

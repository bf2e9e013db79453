/*
 * Supplies SQL dialect settings for the JDBC-ODBC bridge driver: identifiers go in square
 * brackets, transactions are supported, there is no LIMIT clause and no generated keys, and SQL
 * text is built by the base class.
 */
package CalnoFen;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

class JdbcOdbcDialect extends SqlDialect
{
    @Override
    public String getDriverClassName() 
    {		return "sun.jdbc.odbc.JdbcOdbcDriver";	}

    @Override
    public String getIdentifierFormat() 
    {		return "[%s]";	}

    @Override
    public SqlDialect newInstance() 
    {		return new JdbcOdbcDialect();			}


    @Override
    public Object convertValue( Object inValue, int inJavaType ) throws SQLException 
    {
        // Only Timestamp values are checked, with the year taken in the default time zone. Any
        // other value, and any timestamp in 1753 or later, is returned unchanged; a timestamp in
        // 1700 yields null or a SqlRangeException, depending on isNullOnOutOfRange.
        if(inValue instanceof Timestamp)
        {	  
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.setTimeInMillis(((Timestamp)inValue).getTime());
            // years before 1753 are outside the supported date range
            if(cal.get(Calendar.YEAR) < 1753)
            {
                if(isNullOnOutOfRange())
                    return null;
                else
                    throw new SqlRangeException(MessageCatalog.format("Value [{0}] does not fall within the expected range,", inValue.toString()));
            }
        }

        return inValue;
    }

    @Override
    public boolean supportsLimitClause() 
    {	return false;			}
    

    @Override
    public boolean supportsTransactions() 
    {		return true;	}


    @Override
    public boolean supportsGeneratedKeys() 
    {		return false;	}

    @Override
    public String toSqlString( QueryService inStatement ) throws Exception 
    {		return super.toSqlString(inStatement); }
}

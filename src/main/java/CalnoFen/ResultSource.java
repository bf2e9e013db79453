/*
 * Interface to execute a statement, with or without parameters, open results, and read column
 * types, indexed values, indexed errors and a count.
 */
package CalnoFen;

public interface ResultSource 
{
    void execute(SessionConnection connection, QueryService statement) throws Exception;
    void executeWith(SessionConnection con, QueryService stmt3, QueryParameters params) throws Exception;
    void open() throws Exception;
    int[] getColumnTypes() throws Exception;
    int getValue(int index);
    Exception errorAt(int index);
    int count();
}

package CalnoFen;

public interface ResultSource 
{
    void execute(SessionConnection connection, Statement2 statement) throws Exception;
    void executeWith(SessionConnection con, Statement2 stmt3, QueryParameters params) throws Exception;
    void open() throws Exception;
    int[] getColumnTypes() throws Exception;
    int getValue(int index);
    Exception errorAt(int index);
    int count();
}

/*
 * Pages through a query's results: a PagedQueryIterator reads pages, and a bounded PageBuffer
 * hands them out one at a time through next and getDocument. The constructor initializes the
 * iterator, sizes the buffer from configuration and stores it on the request under
 * "QueryPageBuffer", so code holding the request can reach the same buffer. Each successful next
 * adds the page's record count to a running total and records the fetch with its start time. Query
 * text, schema, bridges and errors come straight from the iterator.
 */
package CalnoFen;

import java.util.Hashtable;
import java.util.List;

public class PagedQueryResult implements DocumentSource
{
    /**
     * Stays true until next has asked for the first page; that first read skips the hasMore check.
     */
    private boolean                    firstFetch;
    private PageBuffer                 pageBuffer;
    private DocumentPage               currentPage;
    private PagedQueryIterator         iterator;
    private CoreConnection                connection;
    private final int                  timeoutMillis;
    private StatementRequest           request;
    private long                       startTime;
    private long                       totalRecords;

    public PagedQueryResult(QueryHandler handler2,
    						CoreConnection context,
                            QbRequest reqParams,
                            Hashtable conds,
                            SessionConnection con,
                            StatementRequest req,
                            Object docPageIndicator,
                            int maxRows) throws ProcessingException
    {
        this.connection = context;
        this.iterator = new PagedQueryIterator(handler2, this.connection, reqParams, conds, con, req, docPageIndicator, maxRows);
        // Buffer capacity comes from the PageBufferMaxPages setting and is 5 when that setting is
        // absent.
        int chunkSize = this.connection.getInt(ConfigKey.PageBufferMaxPages, 5);
        this.pageBuffer = new BoundedPageBuffer(chunkSize, this.connection);
        this.firstFetch = true;

        this.iterator.init(); // Make sure iterator object is created.

        this.request = req;

        this.startTime = System.currentTimeMillis();

        QueryOptions info = this.iterator.options;

        // The timeout option is in seconds: 30 becomes 30000 ms, zero or a negative value becomes
        // -1, and no option gives 0. The result is passed to pageBuffer.take.
        if (info.hasTimeout())
        {
            int val = info.getInt(0);
            if (val <= 0)
                this.timeoutMillis = -1;
            else
                this.timeoutMillis = val * 1000;
        }
        else
            this.timeoutMillis = 0;

        reqParams.setAttribute("QueryPageBuffer", this.pageBuffer);
    }

    @Override
    public DocumentPage getDocument() throws ProcessingException
    {
        return this.currentPage;
    }

    @Override
    public void close() throws Exception
    {
        this.iterator.close();
        this.pageBuffer.clear();
    }

    @Override
    public boolean next() throws Exception
    {
        boolean hasNext = false;
        long start = System.currentTimeMillis();

        // Make sure we have a page of elements.
        while (!this.pageBuffer.hasPage())
        {
            // After the first fetch, a page is read only while the iterator reports more;
            // otherwise next returns false. The surrounding loop ends only once the buffer reports
            // a page.
            if (this.firstFetch == false)
            {
                if (this.iterator.hasMore())
                    this.iterator.readPage();
                else
                    return (false);
            }
            else
            {
                this.firstFetch = false;
                this.iterator.readPage();
            }
        }

        // There is at least one page in the queue; take the current page.
        this.currentPage = this.pageBuffer.take(this.timeoutMillis);

        // The current page may be null when waiting for a page times out.
        if (this.currentPage != null)
        {
            this.totalRecords += this.currentPage.getRecordCount();
            this.logFetch(this.getQuery(), this.currentPage.getRecordCount(), start);

            hasNext = true;
        }

        // hasNext stays false when take returned null, and getDocument then returns null until a
        // later next succeeds.
        return hasNext;
    }

    @Override
    public String getQuery() throws Exception
    {
        return this.iterator.getQuery();
    }

    @Override
    public List<Bridge> readPage() throws Exception
    {
        return this.iterator.readPage();
    }

    @Override
    public List<Bridge> getBridges() throws Exception
    {
        return this.iterator.getBridges();
    }

    @Override
    public SchemaInfo getSchema() throws Exception
    {
        return this.iterator.getSchema();
    }

    @Override
    public Exception getError()
    {
        return this.iterator.getError();
    }

    private void logFetch(String query, int recordsRead, long startTime)
    {
        ConfigParser.recordFetch(this.connection, query, recordsRead, startTime);
    }

}

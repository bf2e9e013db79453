/*
 * Tests the connection to the QuickBooks Desktop Gateway for a request and reports the outcome. A
 * non-empty "conn" value first replaces the connection string. When getState() returns 0 the
 * connection is opened; otherwise the "sendauthorize" config call runs. On success the request
 * gets "success" set to "true" and is sent. Known connection failures become coded errors, and the
 * connection is closed in the finally block only when getState() returns 0 at that point.
 */
package CalnoFen;

public class GatewayConnectRequest extends BaseQueryProcessor implements DataSourceOperation
{
    @Override
    public void process(QbRequest q) throws ProcessingException
    {
        OtherNameQuery co = new OtherNameQuery(q);

        try
        {
            String conn = q.getValue("conn");
            if(StringUtils.isEmpty(conn) == false)
                co.setConnectionString(conn);

            // The state chooses the path: 0 leads to open(), and any other value leads to the
            // authorization call in testConnection.
            int res = co.getState();
            if(res == 0)
                co.open();
            else
                testConnection(co, q);

            q.setValue("success", "true");
            q.send();
        }
        catch (Exception e)
        {
            // A null message becomes "" so the indexOf checks below run without a null check.
            String msg = e.getMessage();
            if (msg == null)
                msg = "";
            // Errors are matched on their message text. Both timeout wordings map to 262149 with a
            // remote-machine hint, both refusal wordings map to 262149 with a Gateway hint, and
            // "401 Authorization Required" maps to 262147 carrying http.status_code 401.
            if (msg.indexOf("Connection timed out: connect") >= 0 ||
                msg.indexOf("Connection failed: A connection attempt failed because the connected party did not properly respond after a period of time") >= 0)
            {
                throw ErrorFactory.create(262149, ErrorCategory.HTTP, "Could not connect to the remote machine. Please check the specified URL, the firewall configuration, and the remote machine.");
            }
            else if (msg.indexOf("Connection refused: connect") >= 0 ||
                     msg.indexOf("Connection failed: No connection could be made because the target machine actively refused it") >= 0)
            {
                throw ErrorFactory.create(262149, ErrorCategory.HTTP, "Could not connect to the QuickBooks Desktop Gateway. Please make sure the QuickBooks Desktop Gateway is configured and running, and the connection string is correct.");
            }
            else if (msg.indexOf("401 Authorization Required") >= 0)
            {
                throw ExceptionWrapper.wrap(
                    new ErrorInfo.Builder().code(262147)
                                               .category(ErrorCategory.HTTP)
                                               .property(ErrorFactory.MESSAGE, "Authorization failed. Please specify the correct User and Password.")
                                               .property("http.status_code", "401")
                                               .build());
            }

            // Any other message is rethrown wrapped without being changed.
            throw ExceptionWrapper.wrap((Throwable) e);
        }
        finally {
            if(co.getState() == 0) {
                co.close();
            }
        }
    }

    /** Asks the Gateway to authorize this application with QuickBooks (checks User/Password and the company file). */
    private void testConnection(OtherNameQuery co, QbRequest q) throws ProcessingException
    {
        co.config("sendauthorize");
    }

    @Override
    public String getName() {
        return "qbTestQBConnection";
    }
}

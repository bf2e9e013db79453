/*
 * Reads the QBFileStatus config value through an OtherNameQuery built from the request and sends
 * it back in the request as qbfilestatus, using -1 when the value is empty. Known
 * connection-timeout, connection-refused and 401 failures become specific HTTP-category errors
 * with user-facing messages; anything else is wrapped as is.
 */
package CalnoFen;

public class QbStatusChecker extends BaseQueryProcessor
        implements DataSourceOperation{

    @Override
    public void process(QbRequest req) throws ProcessingException
    {
        OtherNameQuery otherNameQuery = new OtherNameQuery(req);
        try {
            String connectionString = req.getValue("conn");
            // The request's conn value, when present, replaces the query's connection string
            // before the config call.
            if(!StringUtils.isEmpty(connectionString)){
               otherNameQuery.setConnectionString(connectionString);
            }
            String status = otherNameQuery.config("QBFileStatus");
            if(StringUtils.isEmpty(status)){
               status = "-1";
            }
            req.setValue("qbfilestatus", status);
            req.send();
        } catch(Exception ex) {
            // A null message becomes empty so the substring checks below cannot throw.
            String msg = ex.getMessage();
            if(msg == null) {
                msg = "";
            }

            // Classification depends on exact message substrings; either timeout phrasing maps to
            // code 262149.
            if(msg.indexOf("Connection timed out: connect") >= 0
                || msg.indexOf("Connection failed: A connection attempt failed because "
                    + "the connected party did not properly respond after a period of time") >= 0) {
                throw ErrorFactory.create(262149, ErrorCategory.HTTP,
                    "Could not connect to the remote machine. Please check "
                    + "the specified URL, the firewall configuration, and the "
                    + "remote machine.");
            } else if(msg.indexOf("Connection refused: connect") >= 0
                || msg.indexOf("Connection failed: No connection could be made "
                    + "because the target machine actively refused it") >= 0) {
                // A refused connection keeps code 262149 but points the user at the gateway
                // instead of the network.
                throw ErrorFactory.create(262149, ErrorCategory.HTTP,
                    "Could not connect to the QuickBooks Desktop Gateway. "
                    + "Please make sure the QuickBooks Desktop Gateway "
                    + "is configured and running, and the connection string is correct.");
            } else if(msg.indexOf("401 Authorization Required")>= 0) {
                // Authorization failures use code 262147 and also record the HTTP status as a
                // property.
                throw ExceptionWrapper.wrap(new ErrorInfo.Builder().code(262147)
                    .category(ErrorCategory.HTTP)
                    .property(ErrorFactory.MESSAGE,
                    "Authorization failed. Please specify the correct "
                    + "User and Password.")
                    .property("http.status_code", "401")
                    .build());
            } else {
                throw ExceptionWrapper.wrap(ex);
            }
        } finally{
            // Closes only when getState() returns 0, on success and on failure alike.
            if(otherNameQuery.getState() == 0)
                otherNameQuery.close();
        }
    }

    @Override
    public String getName()
    {
        return "qbGetQBFileStatus";
    }

}

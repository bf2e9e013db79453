/*
 * Declares a session's accessors: properties, name, status, active flag, address, contact, log,
 * options and credentials. It redeclares finish from Finishable, which may throw Exception.
 */
package CalnoFen;

public interface SessionConnection extends Finishable {
    CoreConnectionProperties getSession();
    String getName();
    int getStatus();
    void setStatus(int status);
    boolean isActive();
    QueryContext getAddress();
    void setAddress(QueryContext address);
    QueryParameters getContact();
    void setContact(QueryParameters contact);
    @Override
    void finish() throws Exception;
    void setCredentials(String username, String password);
    LogSink getLog();
    SessionOptions getOptions();
    void setOptions(SessionOptions options);
}

package CalnoFen;

/**
 * The session a statement came from (a remoting client's session, {@link ServiceRequestPair}), with the row
 * filter that holds for the statements of that session.
 */
public class SessionInfo {
    private final String filter;

    public SessionInfo(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return this.filter;
    }
}

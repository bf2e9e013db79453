/*
 * Decides from a numeric backend option whether a feature is enabled. Options 1 and 9 depend on
 * whether the current host reports desktop server software, several options are always on, and all
 * other options are off.
 */
package CalnoFen;

public class ServerCapability
{

    static boolean isDesktopServer()
    {
        final HostConnection conn = ConnectionContext.current();
        // Returns false when there is no current connection.
        if (conn != null && conn.getEnvironment().getVariable("SERVER_SOFTWARE").startsWith("RSSBus Desktop Server"))
            return true;
        return false;
    }

    static boolean isFeatureEnabled(final int backendOption)
    {
    	boolean fEnabled = false;
        switch (backendOption)
        {
        case 1:
            fEnabled = !isDesktopServer();  // but not on the desktop server
            break;

        case 2:
        case 3:
        case 4:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
        	fEnabled = true;
        	break;

        case 9:
            fEnabled = isDesktopServer();
        	break;

        default:
        	fEnabled = false;
        	break;
        } // switch
        return fEnabled;
    }
}

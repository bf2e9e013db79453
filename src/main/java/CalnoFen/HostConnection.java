/*
 * Exposes one host connection's settings, state, logger, host name and environment, plus support
 * checks and name lookups.
 */
package CalnoFen;

public interface HostConnection {

    public ConnectorSettings getConfig();

    public RowSink getState();

    public MarkerInterface2 getLogger();

    public String getHost();

    public HostEnvironment getEnvironment();

    public boolean isConnected();

    public boolean isSupported(String value);

    public String resolve(String name);

    public EventPayload lookup(String name, Context context);

}

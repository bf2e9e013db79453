/*
 * Holds one pooled connection's bookkeeping on top of CoreConnection's properties: a state code,
 * creation and last-use times, a config-only flag and the ConnectionPool entry it is bound to.
 * setResult binds an entry and copies its pool key and data source name. applyResult then loads
 * that entry's properties into this.parameters. The first time, it saves a snapshot back on the
 * entry; later calls with the same entry replace the parameters from that snapshot instead.
 */
package CalnoFen;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConnectionSession
extends CoreConnection
{
    private int state;
    private long lastUsed;
    private long createdAt;
    private boolean configOnly;
    private ConnectionPool result;

    public ConnectionSession(String driverName)
    {
        super(driverName);
        // createdAt is fixed here and has no setter; lastUsed stays 0 until setResult runs.
        this.createdAt = System.currentTimeMillis();
    }



    @Override
    public Node createBuilder()
    {
        return new DefaultNode();
    }

    public boolean getConfigOnly() {
        return this.configOnly;
    }

    public void setConfigOnly(boolean aConfigOnly) {
        this.configOnly = aConfigOnly;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int aState) {
        this.state = aState;
    }

    public long getLastUsed() {
        return this.lastUsed;
    }

    public void setLastUsed(long aLastUsed) {
        this.lastUsed = aLastUsed;
    }

    public ConnectionPool getResult() {
        return this.result;
    }

    public void setResult(ConnectionPool aResult) {
        this.result = aResult;
        // The entry must be non-null, since its pool key and data source name are read right after
        // the last-use time is stamped.
        setLastUsed(System.currentTimeMillis());
        setPoolKey(aResult.getPoolKey());
        setConnectionString(aResult.getDataSourceName());
    }

    public void applyResult(ConnectionPool aResult)
    {
        Hashtable newParams = aResult.getOverrideProperties();
        // With no saved snapshot, each entry property goes through setProperty one at a time, then
        // the resulting parameters are copied into a new table stored as the entry's override
        // properties.
        if (newParams == null)
        {
            Hashtable newAttributes = aResult.getProperties();
            Enumeration paramEnum = newAttributes.keys();
            while (paramEnum.hasMoreElements())
            {
                String key = (String)paramEnum.nextElement();
                setProperty(key, newAttributes.get(key));
            }
            Hashtable modified = new Hashtable();
            Enumeration paramEnum2 = this.parameters.keys();
            while (paramEnum2.hasMoreElements())
            {
                String key = (String)paramEnum2.nextElement();
                modified.put(key, this.parameters.get(key));
            }
            aResult.setOverrideProperties(modified);
        } else {
            // With a snapshot, parameters are cleared and replaced wholesale, so setProperty is
            // not called for any key.
            replaceParams(newParams);
        }
        // The flag is read from the entry's own properties under a lowercased key, never from the
        // snapshot; a missing value counts as false, and this method only ever turns the flag on.
        String configOnly = (String)aResult.getProperties().get("DriverConfigOnly".toLowerCase());
        if (StringUtils.toBoolean(configOnly, false)) {
            setConfigOnly(true);
        }
    }

    public void replaceParams(Hashtable newParams)
    {
        // Clearing first means keys absent from newParams do not survive.
        this.parameters.clear();
        Enumeration paramEnum = newParams.keys();
        while (paramEnum.hasMoreElements()) {
            String key = (String)paramEnum.nextElement();
            this.parameters.put(key, newParams.get(key));
        }
    }
}

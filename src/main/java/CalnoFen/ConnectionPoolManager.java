/*
 * Hands out database sessions, either standalone ones or ones borrowed from pools that it creates
 * on demand and keeps in one static table. The table is keyed by the connect string plus the
 * string-valued properties. connect builds the key and finds a pool, or creates and starts one
 * under the shared lock when the merged properties turn pooling on. Otherwise it builds,
 * configures and initializes a standalone session. release returns a session to its pool or closes
 * it, while closeConnection and closeAll shut pools down and drop them from the table, after which
 * a later connect on the same key can build a new pool.
 */
package CalnoFen;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConnectionPoolManager {
	private static final ConnectionPoolManager instance = new ConnectionPoolManager();
	/**
	 * Both this lock and the pool table are static, so every manager instance shares them.
	 */
	private static final Object lock = new Object();
	
	/**
	 * Maps pool key to pool. connect swaps in a whole new table when it adds a pool, while
	 * closeConnection removes entries from the current one.
	 */
	private static Hashtable<String, ConnectionPool> pool = new Hashtable<String, ConnectionPool>();
	
	/**
	 * When set, this factory creates and configures standalone sessions and is handed to each pool
	 * created afterwards.
	 */
	private ConnectionFactory listener = null;
	
	/**
	 * Given to each newly created pool when not null.
	 */
	private PoolEventListener eventHandler;
	
    public static ConnectionPoolManager getInstance() {
    	return instance;
    }
    
    /**
     * Only pools created after this call get the new factory, because connect sets the factory on
     * a pool just once, when it creates it.
     */
    public static ConnectionPoolManager withListener(ConnectionFactory listener) {
    	synchronized(lock) {
    		instance.listener = listener;
    	}
    	return instance;
    }
    
    /**
     * Returns null for a null key or for a key with no pool, for example when pooling was off for
     * that key or the pool was closed.
     */
    public ConnectionPool findPooled(String poolKey) {
    	ConnectionPool connectionPool = null;
        if(poolKey != null && pool.containsKey(poolKey)) {
        	connectionPool = pool.get(poolKey);
        }
        return connectionPool;
    }
   
    
    public CoreConnectionProperties connect(String databaseName, String connectString) throws Exception {
        return connect(databaseName, connectString, null);
    }

    public CoreConnectionProperties connect(String databaseName, String connectString, Hashtable connectProperties) throws Exception
    {
    	return connect(databaseName,connectString,connectProperties,null);
    }
    
    
   public CoreConnectionProperties connect(String databaseName, String connectString, Hashtable connectProperties, Hashtable overrideProperties) throws Exception
    {
        // Properties whose names start with an underscore, such as the log sink, are left out of
        // the key, so they do not split one pool into several.
        String poolKey = buildPoolKey(connectString, connectProperties);
        ConnectionPool connectionPool = null;
        // The first lookup runs without the lock. The check is repeated inside the lock so that
        // two threads that miss at the same time build only one pool.
        if(pool.containsKey(poolKey)) {
        	connectionPool = pool.get(poolKey);
        }else {
            synchronized(lock) {
                if(pool.containsKey(poolKey)) {
                	connectionPool = pool.get(poolKey);
                }else {
                    // Connect-string values win over the same names in connectProperties. Pooling
                    // stays off unless useconnectionpooling is present and reads as true.
                    Hashtable properties = mergeProperties(parseProperties(connectString),connectProperties);
                    String useConnectionPooling = (String)properties.get("useconnectionpooling");
                    boolean bCreate = StringUtils.toBoolean(useConnectionPooling, false);
                    if (bCreate){
                        connectionPool = new ConnectionPool(databaseName, poolKey, connectString, properties);
                            
                        if (listener != null){
                          connectionPool.setConnectionFactory(listener);
                        }
                            
                        if (eventHandler != null){
                          connectionPool.setEventListener(eventHandler);
                        }
                            
    					// Copies the table, adds the new pool and replaces the field, instead of
    					// inserting into the table that the unlocked lookups read.
    					Hashtable newPool = new Hashtable();
    					Enumeration enump = pool.keys();
    					while(enump.hasMoreElements()) {
    	    					String key = (String)enump.nextElement();
    	    					newPool.put(key, pool.get(key));
    	    				}
    					newPool.put(poolKey, connectionPool);
    					pool = newPool;
                        
                        // The pool is started only after it is in the table.
                        connectionPool.start();
                    }
                }
            }
        }
        
    	Object obj = null;
		LogSink sink = null;
    	// An optional LogSink passed under _logsinkevent is attached to the returned session on
    	// both paths; a value of any other type is ignored.
    	if (connectProperties != null &&  connectProperties.containsKey("_logsinkevent")){
    		obj = connectProperties.get("_logsinkevent");
    		if (obj!= null && (obj instanceof LogSink))
    			sink = (LogSink)obj;
    	}
    	
        // Reaching here means pooling is off for this key, so each call builds a new session and
        // parses the properties again.
        if(connectionPool == null) {
        	Hashtable properties = mergeProperties(parseProperties(connectString), connectProperties);
            ConnectionSession session = null;
			if (listener==null)
				session = new ConnectionSession(databaseName);
			else
				session = listener.createSession(databaseName);
			
			if (sink!=null)
				session.setLogSink(sink);
			
            session.setConnectionString(connectString);
            session.setPoolKey(poolKey);
          	// The property name is lowercased here, so the merged table must hold it as
          	// driverconfigonly for config-only mode to take effect.
          	if (StringUtils.toBoolean((String)properties.get("DriverConfigOnly".toLowerCase()), false)){
          		session.setConfigOnly(true);
          	} 
            Enumeration e = properties.keys();
            while(e.hasMoreElements()){
            	String p = (String)e.nextElement();
                session.setProperty(p, properties.get(p));
            }
            
            // configureSession runs after all properties and overrides are set and before
            // initialize, so the factory sees the final settings.
            session.setOverrideProperties(overrideProperties);
            if (listener != null){
            	listener.configureSession(session);
            }
           
            session.initialize();
            return session;
        }

        ConnectionSession session = null;
        // A pool that is not shut down may still give back null, and that null is returned as is.
        if (!connectionPool.isShutdown()){
        	session = connectionPool.getConnection();
        }
        
        //if pool is shutdown, try to reconnect
        if (session == null && connectionPool.isShutdown()){
        	synchronized(lock){
        		// Removes the entry only if it still holds this same pool, so a pool that another
        		// thread has already put in its place is kept. The recursive call then looks up
        		// the key again and may build a fresh pool.
        		if (pool.get(poolKey) == connectionPool){
        			pool.remove(poolKey);
        		}
        	}
        	return connect(databaseName, connectString, connectProperties, overrideProperties);
        }
        
    	if (sink!=null && session != null)
    		session.setLogSink(sink);
    	
        return session;
    }
    
    public void release(CoreConnectionProperties connection) throws Exception {
        // An argument that is not a ConnectionSession fails this cast with ClassCastException.
        ConnectionSession session = (ConnectionSession)connection;
        if(session == null) {
            return; // Conn must have been null
        }
        // getResult yields the owning pool. A session without one came from the standalone path
        // and is closed instead.
        ConnectionPool connectionPool = session.getResult();
        if(connectionPool != null) {
        	connectionPool.releaseConnection(session);
        }else {
        	session.close();
        }
    }
    
    public void closeAll() throws Exception {
        // closeConnection takes the same lock again, which Java monitors allow for the thread that
        // already holds it.
        synchronized(lock) {
            Enumeration enumUser = pool.keys();
     	    while(enumUser.hasMoreElements()) {
                String poolKey = (String)enumUser.nextElement();
                closeConnection(poolKey);
            }
        }
    }
    
    public void closeConnection(String poolKey) {
        if (poolKey == null){
    		return;
    	}

    	synchronized(lock){
    		ConnectionPool connectionPool;
    		if(pool.containsKey(poolKey)){
    			connectionPool = pool.get(poolKey);
    			connectionPool.shutdown();
    			pool.remove(poolKey);
    		}		    	
    	}
    }
    
    /**
     * For example, connect string "A=1" with {User="u1", _logsinkevent=sink, Port=5 as an Integer}
     * gives "A=1" followed by the KeyBuilder result for User and u1. The sink is skipped because
     * of its underscore, and Port because its value is not a String.
     */
    private static String buildPoolKey(String onlyConnectionString, Hashtable connectProperties) throws Exception {
    	if (connectProperties == null || connectProperties.size() == 0){
    		return onlyConnectionString;
    	}

		KeyBuilder kb = new KeyBuilder();
		Enumeration e = connectProperties.keys();
		while(e.hasMoreElements()){
			String key = (String)e.nextElement();
			Object value = connectProperties.get(key);
			if (value != null && !("".equals(value)) && !key.startsWith("_") && value instanceof String){
				kb.append(key);
				kb.append((String)value);
			}
		}
		return onlyConnectionString + kb.toKey();
	}
    
    /**
     * Returns the parsed table itself when fromConnect is null; otherwise returns a copy to which
     * only the names the connect string lacks are added.
     */
    private Hashtable mergeProperties(Hashtable fromConnectString, Hashtable fromConnect){
		if (fromConnect == null){
			return fromConnectString;
		}
		Enumeration e = fromConnect.keys();
		Hashtable result = new Hashtable(fromConnectString);
		while (e.hasMoreElements()){
			String key = (String)e.nextElement();
			if (!fromConnectString.containsKey(key)){
				result.put(key, fromConnect.get(key));
			}
		}
		return result;		
	}
    
    private static Hashtable parseProperties(String connectionString) throws Exception {
		Hashtable result = new Hashtable();
		Hashtable temp = ResultFormatter.parseConnectionString(connectionString,true);
		Enumeration e = temp.keys();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			Object value = temp.get(key);
			// For example, a parsed name "Log File" is stored as "LogFile".
			key = StringUtils.replaceAll(key,"\\s+","");// strip whitespace from property names
			result.put(key,value);
		}
		return result;
	}
}

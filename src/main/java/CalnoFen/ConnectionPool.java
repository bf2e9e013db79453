/*
 * Keeps a bounded set of reusable ConnectionSession objects for one pool key, handing them out
 * through getConnection and taking them back through releaseConnection. A fair semaphore sized to
 * the configured maximum limits how many sessions callers can hold at once. The idle list, guarded
 * by its own monitor, holds returned sessions most-recent-first, and connectionCount tracks the
 * sessions that exist. Idle sessions are validated on the way out and replaced by freshly opened
 * ones when stale, while a shared daemon timer runs maintainPool every three seconds to evict
 * expired idle sessions and refill to the minimum size. start must run before getConnection
 * because it loads the config and builds the semaphore, and every step reports to the optional
 * event listener.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class ConnectionPool {

	/**
	 * One timer shared by every pool in the process; PoolTimer counts its users so the timer
	 * thread stops only when the last pool unschedules.
	 */
	private static final PoolTimer timer = new PoolTimer();
	private final PoolMaintenanceTask maintenanceTask;

	private final String name;
	private final String poolKey;
	private final String dataSourceName;
	private final Hashtable properties;
	private final PoolConfig config;

	/**
	 * Null when maxSize is 0, which leaves acquisition unbounded; otherwise it holds one permit
	 * per session that may be checked out.
	 */
	private Semaphore semaphore;
	private ConnectionFactory connectionFactory;
	private PoolEventListener eventListener;

	/**
	 * Set by shutdown and checked at each stage of acquire, release and maintenance, so work stops
	 * at the next check.
	 */
	private boolean shutdown;
	private Hashtable overrideProperties;

	/**
	 * Recently released sessions sit at the front and takeConnection removes from the front, so
	 * the longest-idle sessions collect at the back. The list also serves as the lock for
	 * connectionCount.
	 */
	private final LinkedList<ConnectionSession> idleConnections;
	/**
	 * Counts sessions that exist for this pool, idle or checked out. It is raised before a
	 * creation starts and lowered when a session is discarded or its creation fails.
	 */
	private int connectionCount;
	
	/**
	 * Only stores the arguments; config stays at zero values until start loads it. A null or empty
	 * name falls back to a default label that every created session receives.
	 */
	public ConnectionPool(String name, String poolKey, String dataSourceName, Hashtable properties) {
		if (StringUtils.isEmpty(name))
			this.name = "Data Provider"; //$NON-NLS-1$
		else
			this.name = name;
		this.poolKey = poolKey;
		this.dataSourceName = dataSourceName;
		this.properties = properties;
		this.config = new PoolConfig();
		
		this.connectionFactory = null;
		
		this.idleConnections = new LinkedList<ConnectionSession>();
		this.connectionCount = 0;

		this.maintenanceTask = new PoolMaintenanceTask(this);
	}
	
	/**
	 * Fills config from properties and builds a fair semaphore, so waiting callers get permits in
	 * arrival order. It then schedules maintenance to run at once and every 3000 ms after that.
	 * Call it only once, because java.util.Timer rejects a TimerTask that is scheduled a second
	 * time.
	 */
	public void start() throws Exception
	{
		loadConfig(this.config, this.properties);
		
		if (this.config.maxSize > 0)
			this.semaphore = new Semaphore(this.config.maxSize, true);
		else
			this.semaphore = null;
		
		timer.schedule(this.maintenanceTask);
	}

	public ConnectionSession getConnection() throws Exception
	{
		// Zero means no deadline; with the default poolwaittime of 60, the deadline is now plus
		// 60000 ms.
		long until = 0;
		
		if (this.config.waitTime > 0)
			until = System.currentTimeMillis() + this.config.waitTime;
		
		if (this.eventListener != null)
			this.eventListener.acquireStarted(this);

		boolean acquired = true;
		
		// Retries until a session is obtained, the pool shuts down, or the deadline passes; with
		// no deadline it keeps retrying.
		for (;;) {
			if (this.eventListener != null)
				this.eventListener.acquireAttempt(this, this.shutdown ? "SHUTDOWN" : "OK"); //$NON-NLS-1$ //$NON-NLS-2$
				
			if (this.shutdown) {
				if (this.eventListener != null)
					this.eventListener.acquireFinished(this, null, "SHUTDOWN"); //$NON-NLS-1$
				
				return null;
			}
			
			if (until > 0 && System.currentTimeMillis() > until) {
				if (this.eventListener != null)
					this.eventListener.acquireFinished(this, null, "TIMEOUT"); //$NON-NLS-1$
				
				throw ExceptionFactory.create(ErrorCategory.CORE, "Timeout exceeded when opening pooled connection."); //$NON-NLS-1$
			}
			
			// Without a deadline, each permit wait lasts 20 ms so the loop rechecks shutdown
			// regularly. With a deadline, the wait covers the remaining time plus 1 ms so
			// tryAcquire never gets zero: with 1500 ms left, the wait is 1501 ms.
			long timeout = 20;
			if (until > 0) {
				long ms = until - System.currentTimeMillis();
				
				if (ms < 0)
					ms = 0;
				
				timeout = ms + 1;
			}
			
			acquired = true;
			if (this.semaphore != null) {
				if (this.eventListener != null)
					this.eventListener.waitStarted(this, timeout, "OK"); //$NON-NLS-1$
					
				acquired = this.semaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS);
				if (this.eventListener != null)
					this.eventListener.waitFinished(this, timeout, acquired ? "OK" : "TIMEOUT"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			if (!acquired)
				continue;
		
			try {
				// Checked again after the permit wait, because shutdown releases permits to wake
				// queued waiters.
				if (this.shutdown) {
					if (this.eventListener != null)
						this.eventListener.acquireFinished(this, null, "ACQUIRE_SHUTDOWN"); //$NON-NLS-1$
					
					return null;
				}

				final ConnectionSession conn = takeConnection();
				if (this.shutdown)
				{
					if (this.eventListener != null)
						this.eventListener.closeStarted(this, conn, "ACQUIRE_SHUTDOWN"); //$NON-NLS-1$
					closeQuietly(conn);
					if (this.eventListener != null)
						this.eventListener.closeFinished(this, conn, "ACQUIRE_SHUTDOWN"); //$NON-NLS-1$
					
					if (this.eventListener != null)
						this.eventListener.acquireFinished(this, conn, "ACQUIRE_SHUTDOWN"); //$NON-NLS-1$
					
					return null;
				}
				
				// Null means the pool already holds maxSize sessions, so the loop goes back and
				// waits again.
				if (conn == null)
					continue;
				
				// State 1 marks the session as checked out; releaseConnection treats state 0 as
				// already idle and ignores it.
				conn.setState(1);
				conn.onAcquired();
				
				if (this.eventListener != null)
					this.eventListener.acquireFinished(this, conn, "OK"); //$NON-NLS-1$
				
				return conn;
			} catch (Exception e) {
				ExceptionLogger.log(e);
				
				if (this.eventListener != null)
					this.eventListener.acquireFinished(this, null, "FAILED"); //$NON-NLS-1$
				
				if (this.semaphore != null)
					this.semaphore.release();
				
				throw e;
			}
		}
	}
	
	/**
	 * Returns a checked-out session to the pool. The session is reset and pushed to the front of
	 * the idle list, or closed when its reset failed or its lifetime has passed, and in both cases
	 * one permit goes back to the semaphore. After shutdown the session is closed directly, and an
	 * exception from that close reaches the caller.
	 */
	public void releaseConnection(ConnectionSession conn) throws Exception
	{
		if (this.eventListener != null)
			this.eventListener.releaseStarted(this, conn);
		
		if (conn == null) {
			if (this.eventListener != null)
				this.eventListener.releaseFinished(this, conn, "NULL_CONN"); //$NON-NLS-1$
			
			return;
		}
		
		if (this.shutdown) {
			if (this.eventListener != null)
				this.eventListener.closeStarted(this, conn, "RELEASE_SHUTDOWN"); //$NON-NLS-1$
			
			conn.close();
			
			if (this.eventListener != null)
				this.eventListener.closeFinished(this, conn, "RELEASE_SHUTDOWN"); //$NON-NLS-1$
			
			if (this.eventListener != null)
				this.eventListener.releaseFinished(this, conn, "SHUTDOWN"); //$NON-NLS-1$
			
			return;
		}

		// A session already in state 0 was released before; returning early keeps it from being
		// queued twice or releasing a second permit.
		if (conn.getState() == 0) {
			if (this.eventListener != null)
				this.eventListener.releaseFinished(this, conn, "IDLE_CONN"); //$NON-NLS-1$
			
			return;
		}
		
		boolean discard = false;
		conn.setLastUsed(System.currentTimeMillis());
		
		// A failed reset flags the session so that it is discarded below rather than reused.
		try {
			conn.getHandler().reset();
		} catch (Exception e) {
			conn.setConfigOnly(true);
		}
		
		conn.onReleased();
		
		// State, the idle list and connectionCount change together under the list monitor, the
		// same lock takeConnection and maintenance use.
		synchronized (this.idleConnections) {
			conn.setState(0);
			if (conn.getConfigOnly() || isLifeTimeExpired(conn, this.config.lifeTime)) {
				discard = true;
				this.connectionCount--;
			} else {
				if (this.eventListener != null)
					this.eventListener.idleAddStarted(this, conn, "RELEASE"); //$NON-NLS-1$
				
				this.idleConnections.addFirst(conn);
				
				if (this.eventListener != null)
					this.eventListener.idleAddFinished(this, conn, "RELEASE"); //$NON-NLS-1$
			}
		}
		
		// The permit is released even when the session is discarded, since the slot it held is
		// free either way.
		if (this.semaphore != null) {
			this.semaphore.release();
			
			if (this.eventListener != null)
				this.eventListener.permitsReleased(this, 1, "RELEASE"); //$NON-NLS-1$
		}

		// Closing happens outside the monitor, so a slow close does not block other acquires and
		// releases.
		if (discard) {
			if (this.eventListener != null)
				this.eventListener.closeStarted(this, conn, conn.getConfigOnly() ? "RESET_CONN" : "LIFE_TIME"); //$NON-NLS-1$ //$NON-NLS-2$
			
			closeQuietly(conn);
			
			if (this.eventListener != null)
				this.eventListener.closeFinished(this, conn, conn.getConfigOnly() ? "RESET_CONN" : "LIFE_TIME"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (this.eventListener != null)
			this.eventListener.releaseFinished(this, conn, discard ? (conn.getConfigOnly() ? "RESET_CONN" : "LIFE_TIME") : "RECYCLED"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	public void setConnectionFactory(ConnectionFactory factory) {
		this.connectionFactory = factory;
	}

	public void setEventListener(PoolEventListener listener) {
		this.eventListener = listener;
	}

	/**
	 * Stops maintenance, sets the flag, wakes waiting callers, then empties the idle list and
	 * closes its sessions. Checked-out sessions are left alone here; releaseConnection closes them
	 * as they come back.
	 */
	public void shutdown() {
		if (this.eventListener != null)
			this.eventListener.shutdownStarted(this);
		
		timer.unschedule(this.maintenanceTask);
		
		if (this.eventListener != null)
			this.eventListener.shutdownSignaled(this, "SHUTDOWN"); //$NON-NLS-1$
				
		this.shutdown = true;
		
		// Releasing one permit per queued thread lets each waiter wake, see the flag and return
		// null instead of waiting out its timeout.
		if (this.semaphore != null && this.semaphore.getQueueLength() > 0) {
			final int permits = this.semaphore.getQueueLength();
			this.semaphore.release(permits);
			
			if (this.eventListener != null)
				this.eventListener.permitsReleased(this, permits, "SHUTDOWN"); //$NON-NLS-1$
		}
		
		// Idle sessions are copied out under the lock and closed after it is released, so close
		// calls never run while holding the monitor.
		List<ConnectionSession> conns = null;
		synchronized (this.idleConnections) {
			if (this.idleConnections.size() > 0) {
				conns = new ArrayList<ConnectionSession>(this.idleConnections.size());
				conns.addAll(this.idleConnections);
			}
			
			this.connectionCount = 0;
			this.idleConnections.clear();
		}
		
		if (conns != null) {
			if (this.eventListener != null)
				this.eventListener.closingAll(this, "CONNECTION_CLOSING"); //$NON-NLS-1$
			
			for (final ConnectionSession conn : conns) {
				if (this.eventListener != null)
					this.eventListener.closeStarted(this, conn, "SHUTDOWN"); //$NON-NLS-1$
					
				closeQuietly(conn);
				
				if (this.eventListener != null)
					this.eventListener.closeFinished(this, conn, "SHUTDOWN"); //$NON-NLS-1$
			}
			
			if (this.eventListener != null)
				this.eventListener.closingAll(this, "CONNECTION_CLOSED"); //$NON-NLS-1$
		}
		
		if (this.eventListener != null)
			this.eventListener.shutdownFinished(this);
	}

	public boolean isShutdown() {
		return this.shutdown;
	}

	String getPoolKey() {
		return this.poolKey;
	}
	
	String getDataSourceName() {
		return this.dataSourceName;
	}
	
	Hashtable getProperties() {
		return this.properties;
	}
	
	Hashtable getOverrideProperties() {
		return this.overrideProperties;
	}
	
	void setOverrideProperties(Hashtable properties) {
		this.overrideProperties = properties;
	}
	
	/**
	 * Takes the front idle session and validates it, replacing an invalid one with a newly opened
	 * session. With no idle session it creates one, unless connectionCount has reached maxSize, in
	 * which case it returns null. The count is reserved under the lock before creating so
	 * concurrent callers cannot pass the limit, and it is undone if creation fails; a replacement
	 * leaves the count unchanged.
	 */
	private ConnectionSession takeConnection() throws Exception {
		boolean create = false;
		ConnectionSession conn = null;
		
		synchronized (this.idleConnections) {
			if (this.idleConnections.size() > 0) {
				if (this.eventListener != null)
					this.eventListener.idleTakeStarted(this);
				conn = this.idleConnections.removeFirst();
				
				if (this.eventListener != null)
					this.eventListener.idleTakeFinished(this, conn);
			}
			else {
				if (this.config.maxSize > 0 && this.connectionCount >= this.config.maxSize) {
					if (this.eventListener != null)
						this.eventListener.createFailed(this, "NORMAL_EXCEEDED"); //$NON-NLS-1$
					
					return null;
				}
				
				create = true;
				this.connectionCount++;
			}
		}

		if (create) {
			try {
				if (this.eventListener != null)
					this.eventListener.createStarted(this, "NORMAL"); //$NON-NLS-1$
				
				conn = createConnection(this);
				
				if (this.eventListener != null)
					this.eventListener.createFinished(this, conn, "NORMAL"); //$NON-NLS-1$
			} catch (Exception e){
				if (this.eventListener != null)
					this.eventListener.createFailed(this, "FAILED"); //$NON-NLS-1$
				
				synchronized (this.idleConnections) {
					this.connectionCount--;
				}
				
				throw e;
			}
		}
		else {
			// Validation runs outside the lock because it may call test on the session.
			final ConnectionValidity v = validate(conn, this.config);
			if (v != ConnectionValidity.CV_OK) {
				String reason = null;
						
				// The reason label is only worked out when a listener is set; otherwise it stays
				// null.
				if (this.eventListener != null) {
					switch (v) {
					case CV_RESET:
						reason = "RESET_CONN"; //$NON-NLS-1$
						break;
						
					case CV_LIFE_TIME_EXPIRED:
						reason = "LIFE_TIME"; //$NON-NLS-1$
						break;
	
					case CV_IDLE_TIME_EXPIRED:
						reason = "IDLE_TIME"; //$NON-NLS-1$
						break;
	
					case CV_TEST_FAILED:
						reason = "TEST_CONN"; //$NON-NLS-1$
						break;
						
					default:
						reason = "UNKNOWN"; //$NON-NLS-1$
						break;
					}
					
					this.eventListener.closeStarted(this, conn, reason);
				}
					
				closeQuietly(conn);
				
				if (this.eventListener != null)
					this.eventListener.closeFinished(this, conn, reason);
				
				try {
					if (this.eventListener != null)
						this.eventListener.createStarted(this, reason);
					
					conn = createConnection(this);
					
					if (this.eventListener != null)
						this.eventListener.createFinished(this, conn, reason);
				} catch (Exception e) {
					if (this.eventListener != null)
						this.eventListener.createFailed(this, "INVALIDATED"); //$NON-NLS-1$
					
					synchronized (this.idleConnections) {
						this.connectionCount--;
					}
					
					throw e;
				}
			}
		}
		
		return conn;
	}

	/**
	 * After loadConfig, times are in milliseconds because it multiplies the seconds read from
	 * properties by 1000. remainingRetries is the budget maintenance spends on failed min-size
	 * creations, and it is reset to retries after each success.
	 */
	public static class PoolConfig
	{
		public int minSize;
		public int maxSize;
		public int lifeTime;
		public int idleTimeout;
		public int waitTime;
		public int retries;
		public int remainingRetries;
		public boolean testOnBorrow;
	}
	
	/**
	 * Defaults apply when a key is absent: minSize 1, maxSize 100, lifetime 0 (off), idle timeout
	 * 60 s, wait 60 s and testing off. A negative maximum becomes 0, meaning unbounded, and
	 * minSize is capped to maxSize, so maxSize 0 also turns prefilling off.
	 */
	private static void loadConfig(PoolConfig config, Hashtable properties) throws Exception
	{
		config.minSize = StringUtils.toInt(((String) properties.get("poolminsize")), 1); //$NON-NLS-1$
		config.maxSize = StringUtils.toInt(((String) properties.get("poolmaxsize")), 100); //$NON-NLS-1$
		config.lifeTime = StringUtils.toInt(((String) properties.get("connectionlifetime")), 0) * 1000; //$NON-NLS-1$
		config.idleTimeout = StringUtils.toInt(((String) properties.get("poolidletimeout")), 60) * 1000;	//$NON-NLS-1$
		config.waitTime = StringUtils.toInt(((String) properties.get("poolwaittime")), 60) * 1000;		//$NON-NLS-1$
		config.testOnBorrow = StringUtils.toBoolean(((String) properties.get("testpooledconnection")), false); //$NON-NLS-1$
		config.retries = config.remainingRetries = getMaxRetries(properties);
		
		if (config.maxSize < 0)
			config.maxSize = 0;
		if (config.minSize > config.maxSize)
			config.minSize = config.maxSize;
	}
	

	/**
	 * Uses the factory's session when it supplies one, and otherwise a plain ConnectionSession
	 * with the pool name. It binds the session to the pool and lets the factory prepare it before
	 * opening. A session whose open fails is closed before the exception propagates; adjusting
	 * connectionCount is left to the caller.
	 */
	private static ConnectionSession createConnection(ConnectionPool pool) throws Exception
	{
		ConnectionSession conn = null;

		if (pool.connectionFactory != null)
			conn = pool.connectionFactory.create(pool.name);
		if (conn == null)
			conn = new ConnectionSession(pool.name);
		
		conn.setResult(pool);
		
		conn.applyResult(pool);

		if (pool.connectionFactory != null)
			pool.connectionFactory.prepare(conn);
				
		try {
			conn.open();
		} catch (Exception e) {
			closeQuietly(conn);
			throw e;
		}
		
		return conn;
	}

	/**
	 * Swallows close failures so that one bad session cannot break a loop that closes several, or
	 * replace an exception already being thrown.
	 */
	private static void closeQuietly(ConnectionSession conn)
	{
		try {
			conn.close();
		} catch (Exception ignore) {
		}
	}
	
	/**
	 * Runs on the timer thread and works in order: evicts idle sessions past their lifetime, then
	 * those idle too long, creates sessions until connectionCount reaches minSize, and finally
	 * closes everything collected. Evicted sessions are gathered into expiredList under the lock
	 * and closed outside it.
	 */
	private static void maintainPool(ConnectionPool pool)	{

		if (pool != null) {
			
			if (pool.eventListener != null)
				pool.eventListener.maintenanceStarted(pool, "OK"); //$NON-NLS-1$
			
			if (pool.shutdown)
				return;
			
			int i;
			int lifeTime_expired = 0;
			int idle_expired = 0;
			final List<ConnectionSession> expiredList = new ArrayList<ConnectionSession>();
			
			if (pool.config.lifeTime > 0 && !pool.shutdown) {
				synchronized (pool.idleConnections) {
					// Scanning from the end lets remove(i) drop an item without shifting the ones
					// still to visit.
					for (i = pool.idleConnections.size() - 1; i >= 0 && !pool.shutdown; i--) {
						final ConnectionSession c = pool.idleConnections.get(i);
						
						if (isLifeTimeExpired(c, pool.config.lifeTime)) {
							if (pool.eventListener != null)
								pool.eventListener.evicted(pool, c, "LIFE_TIME"); //$NON-NLS-1$
							
							expiredList.add(c);
							lifeTime_expired++;
							pool.idleConnections.remove(i);
							pool.connectionCount--;
						}
					}
				}
			}
			
			if (pool.config.idleTimeout > 0 && !pool.shutdown) {
				synchronized (pool.idleConnections) {
					for (i = pool.idleConnections.size() - 1; i >= 0 && !pool.shutdown; i--) {
						final ConnectionSession c = pool.idleConnections.get(i);
						
						if (isIdleTimeExpired(c, pool.config.idleTimeout)) {
							if (pool.eventListener != null)
								pool.eventListener.evicted(pool, c, "IDLE_TIME"); //$NON-NLS-1$
							
							expiredList.add(c);
							idle_expired++;
							pool.idleConnections.remove(i);
							pool.connectionCount--;
						}
					}
				}
			}
			
			if (pool.config.minSize > 0 && !pool.shutdown) {
				// The count is rechecked under the lock on each pass, since acquires and releases
				// change it concurrently.
				while (pool.connectionCount < pool.config.minSize && !pool.shutdown) {
					synchronized (pool.idleConnections) {
						if (pool.connectionCount >= pool.config.minSize)
							break;
					}
					
					// When retries run out, the manager is asked to close this pool's key, and
					// refilling stops for this run.
					if (pool.config.remainingRetries <= 0) {
						ConnectionPoolManager.getInstance().closeConnection(pool.poolKey);
						break;
					}
					
					ConnectionSession c = null;

					try {
						if (pool.eventListener != null)
							pool.eventListener.createStarted(pool, "MIN_SIZE"); //$NON-NLS-1$
						
						c = createConnection(pool);
						
						if (pool.eventListener != null)
							pool.eventListener.createFinished(pool, c, "MIN_SIZE"); //$NON-NLS-1$
					} catch (Exception e) {
						if (pool.eventListener != null)
							pool.eventListener.createFailed(pool, "MIN_SIZE"); //$NON-NLS-1$
						
						pool.config.remainingRetries--;
					}
						
					// A failed creation leaves c null and ends this run's refilling; the next
					// timer tick tries again with one retry fewer.
					if (c == null)
						break;
					
					pool.config.remainingRetries = pool.config.retries;
					
					// While creation ran, other callers may have raised the count to minSize or
					// the pool may have shut down. In that case the extra session is closed with
					// the expired ones instead of being added.
					synchronized (pool.idleConnections) {
						if (pool.connectionCount < pool.config.minSize && !pool.shutdown) {
							if (pool.eventListener != null)
								pool.eventListener.idleAddStarted(pool, c, "MIN_SIZE"); //$NON-NLS-1$
							
							pool.idleConnections.addFirst(c);
							pool.connectionCount++;
							
							if (pool.eventListener != null)
								pool.eventListener.idleAddFinished(pool, c, "MIN_SIZE"); //$NON-NLS-1$
						}
						else
							expiredList.add(c);
					}
				}
			}

			// expiredList holds lifetime evictions first, then idle evictions, then surplus new
			// sessions, so the index alone picks the close reason. With 2 lifetime and 1 idle
			// eviction, indexes 0-1 report LIFE_TIME, index 2 reports IDLE_TIME and index 3 onward
			// reports ABANDON_CONN.
			i = 0;
			while (expiredList.size() > 0) {
				final ConnectionSession c = expiredList.remove(0);
				String reason = null;
			
				if (pool.eventListener != null) {
					if (i < lifeTime_expired) {
						reason = "LIFE_TIME"; //$NON-NLS-1$
					}
					else if (i < lifeTime_expired + idle_expired) {
						reason = "IDLE_TIME"; //$NON-NLS-1$
					}
					else {
						reason = "ABANDON_CONN"; //$NON-NLS-1$
					}
					
					pool.eventListener.closeStarted(pool, c, reason);
				}
	
				closeQuietly(c);
				
				if (pool.eventListener != null)
					pool.eventListener.closeFinished(pool, c, reason);
				
				i++;
			}
			
			if (pool.eventListener != null)
				pool.eventListener.maintenanceFinished(pool, "OK"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Adds a random jitter from StringUtils.randomInt, sized by 20 percent of the lifetime, so
	 * sessions created together need not expire on the same tick. A 60000 ms lifetime passes 12000
	 * to randomInt. The draw is repeated on each call, so successive checks of one session can
	 * disagree.
	 */
	private static boolean isLifeTimeExpired(ConnectionSession conn, int lifeTime)
	{
		if (lifeTime <= 0)
			return false;
		
		final int offset20 = lifeTime + StringUtils.randomInt((int)(((double)lifeTime) * 0.2));
		
		return conn.getCreatedAt() + offset20 < System.currentTimeMillis();
	}
	
	/**
	 * Measured from lastUsed, which releaseConnection stamps: a session released at time t with a
	 * 60000 ms timeout counts as expired after t + 60000.
	 */
	private static boolean isIdleTimeExpired(ConnectionSession conn, int idleTimeout)
	{		
		if (idleTimeout <= 0)
			return false;
		return conn.getLastUsed() + idleTimeout < System.currentTimeMillis();
	}

	/**
	 * Possible outcomes of validate; only CV_OK lets takeConnection hand out the idle session.
	 */
	enum ConnectionValidity
	{
		CV_OK,
		CV_RESET,
		CV_LIFE_TIME_EXPIRED,
		CV_IDLE_TIME_EXPIRED,
		CV_TEST_FAILED
    }

	/**
	 * Cheap checks come first: the reset flag, then lifetime, then idle time, and only then the
	 * optional test, where any exception counts as a failure.
	 */
	private static ConnectionValidity validate(ConnectionSession conn, PoolConfig config)
	{
		if (conn.getConfigOnly())
			return ConnectionValidity.CV_RESET;

		if (config.lifeTime > 0 && isLifeTimeExpired(conn, config.lifeTime))
			return ConnectionValidity.CV_LIFE_TIME_EXPIRED;

		if (config.idleTimeout > 0 && isIdleTimeExpired(conn, config.idleTimeout))
			return ConnectionValidity.CV_IDLE_TIME_EXPIRED;

		if (config.testOnBorrow) {
			try {
				conn.test();
			} catch (Exception e) {
				return ConnectionValidity.CV_TEST_FAILED;
			}
		}

		return ConnectionValidity.CV_OK;
	}

	/**
	 * The pool property wins when it parses to 0 or more; otherwise the global
	 * MaximumRequestRetries setting is used if it is 0 or more, else 4. An unparsable property is
	 * treated as absent.
	 */
	private static int getMaxRetries(Hashtable properties) throws Exception
	{
		int maxRetries = 0;
		int maxRetriesUser = -1;
		
		try {
			maxRetriesUser = StringUtils.toInt(((String) properties.get("MaximumRequestRetries")), -1); //$NON-NLS-1$
		}catch(NumberFormatException e){
			maxRetriesUser = -1;
		}
			
		if (maxRetriesUser > -1){
			maxRetries = maxRetriesUser;
		}
		else if (RequestExecutor.settings.getInt(ConfigKey.MaximumRequestRetries) > -1){
			maxRetries = RequestExecutor.settings.getInt(ConfigKey.MaximumRequestRetries);
		}
		else {
			maxRetries = 4;
		}
			
		return maxRetries;
	}

	static class PoolMaintenanceTask extends TimerTask
	{
		private final ConnectionPool pool;
		
		public PoolMaintenanceTask(ConnectionPool pool)
		{
			this.pool = pool;
		}

		@Override
		public void run()
		{
			// Exceptions are swallowed because an uncaught one would end the shared Timer thread
			// and stop maintenance for every pool using it.
			try {
				maintainPool(this.pool);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Reference-counts the pools that use one daemon Timer. The first schedule creates the timer,
	 * and it is cancelled and dropped once unschedule brings the count to zero, so a later
	 * schedule starts a fresh one.
	 */
	static class PoolTimer
	{
		private final Object lock = new Object();
		private Timer timer;
		private int users;
		
		private PoolTimer()
		{
		}
		
		public void schedule(PoolMaintenanceTask task)
		{
			synchronized (this.lock) {
				if (this.timer == null)
					this.timer = new Timer("PoolTimer", true); //$NON-NLS-1$
				
				this.users++;
				
				// Each task runs immediately, then every 3000 ms.
				if (task != null)
					this.timer.schedule(task, 0, 3000);
			}
		}
		
		public void unschedule(PoolMaintenanceTask task)
		{
			// Cancelling the task stops its future runs even while other pools keep the timer
			// alive.
			if (task != null)
				task.cancel();
					
			synchronized (this.lock) {
				// Math.max keeps the count from going negative if unschedule is called more often
				// than schedule.
				this.users = Math.max(0, this.users - 1);
				if (this.users > 0)
					return;

				if (this.timer != null) {
					this.timer.cancel();
					this.timer = null;
				}
			}
		}
	}
}

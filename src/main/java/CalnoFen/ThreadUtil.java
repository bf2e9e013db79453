package CalnoFen;

/**
 * Waiting and waking through the thread control ExpectSession selected for
 * this Java runtime.
 */
final class ThreadUtil
{
	private static final ThreadController FALLBACK = new ModernThreadControl();

	private ThreadUtil()
	{
	}

	private static ThreadController control()
	{
		ThreadController c = ExpectSession.getThreadControl();
		return c == null ? FALLBACK : c;
	}

	static Thread currentThread()
	{
		return control().currentThread();
	}

	static void notifyAllOn(Object lock)
	{
		control().notifyAllOn(lock);
	}

	/** Waits on lock for at most millis milliseconds; the caller must hold lock. */
	static void waitOn(Object lock, long millis)
	{
		synchronized (lock)
		{
			control().waitOn(lock, millis);
		}
	}
}

package CalnoFen;

/**
 * How the components wait for and wake each other. ExpectSession picks the
 * implementation for the Java version it runs on; ThreadUtil uses it.
 */
abstract class ThreadController
{
	Thread currentThread()
	{
		return Thread.currentThread();
	}

	/** Wakes every thread waiting on lock. */
	void notifyAllOn(Object lock)
	{
		synchronized (lock)
		{
			lock.notifyAll();
		}
	}

	/** Waits on lock (which the caller holds) for at most millis milliseconds, or until notified. */
	abstract void waitOn(Object lock, long millis);
}

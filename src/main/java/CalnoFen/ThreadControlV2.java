package CalnoFen;

/**
 * Thread control for Java 1.2 and 1.3: a timed wait on the lock; an
 * interrupt ends the wait.
 */
class ThreadControlV2 extends ThreadController
{
	@Override
	void waitOn(Object lock, long millis)
	{
		try
		{
			lock.wait(millis <= 0 ? 1 : millis);
		}
		catch (InterruptedException e)
		{
			// ends the wait
		}
	}
}

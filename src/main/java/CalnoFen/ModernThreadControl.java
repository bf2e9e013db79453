package CalnoFen;

/**
 * Thread control for Java 1.4 and later: a timed wait on the lock that
 * keeps the thread's interrupt status when it is interrupted.
 */
class ModernThreadControl extends ThreadController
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
			Thread.currentThread().interrupt();
		}
	}
}

package CalnoFen;

/**
 * Thread control for Java 1.1 runtimes, whose long timed waits were
 * unreliable: a wait lasts at most 10 ms and the caller checks again.
 */
class LegacyThreadControl extends ThreadController
{
	@Override
	void waitOn(Object lock, long millis)
	{
		try
		{
			lock.wait(millis <= 0 ? 1 : Math.min(millis, 10));
		}
		catch (InterruptedException e)
		{
			// ends the wait
		}
	}
}

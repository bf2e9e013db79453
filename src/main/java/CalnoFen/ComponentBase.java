package CalnoFen;

/**
 * Base of the bundled components. A component is also the monitor that its worker threads synchronize on:
 * while a caller waits for a worker it calls {@link #processEvents(int)}, which gives the monitor up for a
 * while so the worker can run and post its result.
 */
class ComponentBase
{
	/** Waits up to timeoutMillis for a worker of this component to notify it. */
	public void processEvents(int timeoutMillis) throws AsnException
	{
		synchronized (this)
		{
			try
			{
				this.wait(timeoutMillis);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				throw new AsnException(12345, "Interrupted while waiting for the connector.");
			}
		}
	}
}

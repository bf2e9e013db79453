package CalnoFen;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;

/**
 * State shared by the components that dispatch their events through a
 * pushed AWT event queue: the queue pushed, the component waiting for its
 * events to be dispatched, and how deeply dispatching is nested.
 */
final class EventQueueGuard
{
	/** The DispatchGuardEventQueue currently pushed, or null. */
	static EventQueue currentQueue = null;

	/** The component whose events are waiting to be dispatched, or null. */
	static Object pendingTarget = null;

	/** Nesting depth of event dispatching. */
	static int depth = 0;

	private EventQueueGuard()
	{
	}

	/**
	 * Called by a component that waits on the AWT event dispatch thread:
	 * dispatches the events already queued so the user interface stays
	 * responsive. Does nothing on any other thread, or without a display.
	 */
	static void dispatch(Object target)
	{
		if (java.awt.GraphicsEnvironment.isHeadless() || !EventQueue.isDispatchThread())
		{
			return;
		}
		synchronized (EventQueueGuard.class)
		{
			if (currentQueue == null)
			{
				DispatchGuardEventQueue queue = new DispatchGuardEventQueue();
				Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
				currentQueue = queue;
			}
		}
		DispatchGuardEventQueue queue = (DispatchGuardEventQueue) currentQueue;
		pendingTarget = target;
		depth++;
		try
		{
			while (queue.peekEvent() != null)
			{
				AWTEvent event = queue.getNextEvent();
				queue.dispatchEvent(event);
			}
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			depth--;
			pendingTarget = null;
		}
	}
}

package CalnoFen;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * An {@link EventQueue} that clears the shared guard state when it is popped
 * and before fetching events on a nested dispatch thread.
 */

class DispatchGuardEventQueue extends EventQueue
{
	@Override
	protected void dispatchEvent( AWTEvent newEvent )
	{
		super.dispatchEvent(newEvent);
	}

	@Override
	public void push( EventQueue newEventQueue )
	{
		super.push(newEventQueue);
	}

	@Override
	protected void pop()
	{
		super.pop();

		EventQueueGuard.currentQueue = null;
	}

	@Override
	public AWTEvent getNextEvent() throws InterruptedException
	{
		if( EventQueueGuard.pendingTarget != null )
		{
			if( EventQueueGuard.depth > 1 )
			{
				if( EventQueue.isDispatchThread() )
				{
					EventQueueGuard.pendingTarget = null;
				}
			}
		}

		return super.getNextEvent();
	}
}

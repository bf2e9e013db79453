/*
 * Queues named event requests and hands them to one worker that runs on a daemon thread. The list
 * `queue` is shared with that worker and is both the lock and the object it is notified through.
 * `stop()` sets the worker's stop flag under that lock. Each `fire` overload ends in the
 * six-argument one, which adds the request, starts a thread if none is alive, and wakes the
 * worker. If queuing throws, the failure is reported by firing the event named by
 * `SessionConfig.productName`, unless that is the event that failed.
 */
package CalnoFen;

import java.util.ArrayList;

/** 
 * Queues events and dispatches them to scripts on a background thread.
 */
public class EventDispatcher
{
	public SessionConfig owner = null;
	private EventDispatchWorker worker = null;
	private final ArrayList<EventRequest> queue = new ArrayList<EventRequest>();
	private Thread thread = null;

	public EventDispatcher(SessionConfig inPermissions)
	{
		owner = inPermissions;
		worker = new EventDispatchWorker(inPermissions, queue);
	}

	
	public void stop() 
	{
		synchronized(queue)	{	worker.stopRequested = true;		}
	}

	
	public void fire(String inEvent, EventPayload inRow, ItemSink inTransactions) 
	{
		fire(inEvent, inRow, inTransactions, null, null);
	}

	
	public void fire(String inEvent, EventPayload inRow, ItemSink inTransactions, EventPayload inSequence, EventPayload inData) 
	{
		fire(inEvent, inRow, inTransactions, inSequence, inData, null);
	}

	
	/**
	 * Returns without queuing when `FilePaths.isDisabled()`, when the name is null or empty, or
	 * when no owner is set. The callback is stored in the request as given.
	 */
	public void fire(String inEventOrScript, EventPayload inRow, ItemSink inTransactions, EventPayload inSequence, EventPayload inData, Object inCallback) 
	{
		if(FilePaths.isDisabled()) 
			return;

		try 
		{
			if(inEventOrScript == null || inEventOrScript.length() < 1 || owner == null)
				return;

			EventRequest note = new EventRequest(inEventOrScript, inRow, inTransactions, inSequence, inData, inCallback);

			synchronized(queue)
			{
				queue.add(note);
				// A new thread is started only when none exists or the last one has ended. Each
				// new thread runs the same worker instance, and as a daemon it does not keep the
				// JVM alive.
				if(thread == null || !thread.isAlive()) 
				{
					thread = new Thread(worker);
					thread.setDaemon(true);
					thread.start();
				}
				RuntimeHelper.notifyAll(queue);
			}
		}
		catch(Throwable th) 
		{
			// report the failure through the error event, unless the failing event is that one
			if(!StringUtils.isEmpty(SessionConfig.productName)  && !inEventOrScript.toLowerCase().equals(SessionConfig.productName.toLowerCase()))
			{
				EventPayload data = new EventPayload();
				data.putAttr("message", "Exception caused when trying to execute the event " + inEventOrScript + ".\n" + ApiException.getMessage2(th));		
				data.putAttr("script", inEventOrScript);
				data.putAttr("type", "error");
				data.putAttr("timestamp", ProviderLogger.timestamp());

				// The nested call fires `productName` itself, so if it fails as well, the name
				// check stops any further reporting.
				fire(SessionConfig.productName, data, inTransactions);
			}
		}

	}
}

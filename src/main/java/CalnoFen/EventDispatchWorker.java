/*
 * Drains a shared queue of event requests and executes each through a session request, locking the
 * queue and notifying waiters on every access. A failed execution queues an error event addressed
 * to the product name, which this loop later dispatches.
 */
package CalnoFen;

import java.util.ArrayList;

class EventDispatchWorker implements Runnable {
  private SessionConfig session;
  private ArrayList<EventRequest> queue = null;
  public boolean stopRequested = false;
  public EventDispatchWorker(SessionConfig qbSession, ArrayList<EventRequest> requestQueue) {
    session = qbSession;
    queue = requestQueue;
  }
  public void run() {
    int cnt = 0;
    // The loop ends after 20 consecutive waits that find the queue empty. A taken request, or an
    // arrival during a wait, resets the count.
    while(stopRequested == false && cnt < 20) {
      EventRequest eri = null;
      // While there is no connection or the feature check fails, it polls every 500 ms. An
      // exception from sleeping is logged and ends the worker.
      if(session.getConnection() == null || Feature.isEnabled(55) == false) {
        try {
        	Thread.sleep(500L);
        	continue;
        } catch(Exception e) {
        	ExceptionLogger.log(e);
        }
        break;
      }
      synchronized(queue) {
        if(queue.size() > 0) {
          eri = queue.get(0);
          queue.remove(0);
        } else {
          cnt++;
          RuntimeHelper.waitFor(queue, 100);
          if(queue.size() > 0)
            cnt = 0;
        }
        RuntimeHelper.notifyAll(queue);
      }
      if(eri == null)
        continue;
      cnt = 0;
      dispatch(eri);					
    }
  }
  public void dispatch(EventRequest eri) {
    try {
      session.openRequest(null, null, null, eri.target, 8).execute(eri.eventName, eri.data == null ? null : new DataSource(eri.data), eri.options, eri.inputData == null ? null : new DataSource(eri.inputData), eri.outputData == null ? null : new DataSource(eri.outputData));
    } catch(Throwable ex) {
      // report the failure as an error event
      if(StringUtils.isEmpty(SessionConfig.productName) == false && eri.eventName.toLowerCase().equals(SessionConfig.productName.toLowerCase()) == false) {
        EventPayload dkv = new EventPayload();
        dkv.putAttr("message", "Exception caused when trying to execute the event " + eri.eventName + ".\n" + ApiException.getMessage2(ex));
        dkv.putAttr("script", eri.eventName);
        dkv.putAttr("type", "error");
        dkv.putAttr("timestamp", ProviderLogger.timestamp());
        EventRequest er = new EventRequest(SessionConfig.productName, dkv, null, null, null);
        synchronized(queue) {
          queue.add(er);
          RuntimeHelper.notifyAll(queue);
        }
      }
    } finally {
    }
  }
}

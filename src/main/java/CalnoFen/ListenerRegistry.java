package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a synchronized list of listeners that can be run and cleared in one call.
 */
public class ListenerRegistry
{
    /**
     * Locks access to all the members.
     */
    private final Object lock = new Object();

    /**
     * The registered listeners.
     */
    private final List<Lifecycle> listeners = new ArrayList<Lifecycle>();

    /**
     * Registers the given listener.
     */
    public void register(Lifecycle lifecycle)
    {
        synchronized (lock)
        {
            listeners.add(lifecycle);
        }
    }

    /**
     * Unregisters the given listener.
     */
    public void unregister(Lifecycle listener)
    {
        synchronized (lock)
        {
            listeners.remove(listener);
        }
    }

    /**
     * Removes all listeners, newest first, running the {@link Lifecycle#run()} method of each one after removing it.
     */
    public void runAll()
    {
        synchronized (lock)
        {
            final int size = listeners.size();
            if (size == 0)
            {   // Nothing to run.
                return;
            }
            // Take listeners from the end of the list until it is empty.
            while (!listeners.isEmpty())
            {
                final int index = listeners.size() - 1;
                final Lifecycle listener = listeners.get(index);
                listeners.remove(index);
                listener.run();
            }
        }
    }

}

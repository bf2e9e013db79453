package CalnoFen;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

/**
 * AWT event that does nothing when dispatched.
 */
class AwtRunnableEvent extends AWTEvent implements ActiveEvent
{
    /**
     * Constructs a new AwtRunnableEvent.
     */
    AwtRunnableEvent()
    {
        super(new Object(), 0);
    }

    @Override
    public void dispatch()
    {
    }
}

package CalnoFen;

/** Marker of the component event listeners (SyncEventListener extends it); no members are used. */
public interface BaseListener
{
}

package CalnoFen;

/** Notifier a Frame is given; the frame code calls none of its members. */
interface FrameNotifier
{
}

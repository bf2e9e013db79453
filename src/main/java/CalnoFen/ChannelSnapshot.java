package CalnoFen;

/** The settings and state of a channel, copied into another channel by copyFrom. */
interface ChannelSnapshot
{
}

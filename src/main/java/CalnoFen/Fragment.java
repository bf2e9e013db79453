package CalnoFen;

/** The part of a datagram a packet is read from or written to; the packet code uses none of its members. */
class Fragment
{
}

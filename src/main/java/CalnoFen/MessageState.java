package CalnoFen;

/** State of a message being read; the message code uses none of its members. */
class MessageState
{
}

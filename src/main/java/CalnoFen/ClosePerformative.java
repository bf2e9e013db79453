package CalnoFen;

/** The AMQP 1.0 close performative (descriptor 0x18). */
class ClosePerformative extends FrameBody
{
	public ClosePerformative()
	{
		setDescriptor(createUlong(0x18L));
	}
}

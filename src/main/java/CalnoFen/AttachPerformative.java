package CalnoFen;

/** The AMQP 1.0 attach performative (descriptor 0x12). */
class AttachPerformative extends FrameBody
{
	public AttachPerformative()
	{
		setDescriptor(createUlong(0x12L));
	}
}

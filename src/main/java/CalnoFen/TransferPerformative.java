package CalnoFen;

/** The AMQP 1.0 transfer performative (descriptor 0x14). */
class TransferPerformative extends FrameBody
{
	public TransferPerformative()
	{
		setDescriptor(createUlong(0x14L));
	}
}

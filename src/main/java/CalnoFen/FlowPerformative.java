package CalnoFen;

/** The AMQP 1.0 flow performative (descriptor 0x13). */
class FlowPerformative extends FrameBody
{
	public FlowPerformative()
	{
		setDescriptor(createUlong(0x13L));
	}
}

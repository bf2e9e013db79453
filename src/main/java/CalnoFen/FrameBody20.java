package CalnoFen;

/** The AMQP 1.0 transfer performative (descriptor 0x14). */
class FrameBody20 extends FrameBody
{
	public FrameBody20()
	{
		setDescriptor(createUlong(0x14L));
	}
}

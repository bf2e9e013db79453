package CalnoFen;

/** The AMQP 1.0 close performative (descriptor 0x18). */
class FrameBody24 extends FrameBody
{
	public FrameBody24()
	{
		setDescriptor(createUlong(0x18L));
	}
}

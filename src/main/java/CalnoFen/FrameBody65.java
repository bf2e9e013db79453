package CalnoFen;

/** The AMQP 1.0 sasl-init performative (descriptor 0x41). */
class FrameBody65 extends FrameBody
{
	public FrameBody65()
	{
		setDescriptor(createUlong(0x41L));
	}
}

package CalnoFen;

/** The AMQP 1.0 sasl-outcome performative (descriptor 0x44). */
class FrameBody68 extends FrameBody
{
	public FrameBody68()
	{
		setDescriptor(createUlong(0x44L));
	}
}

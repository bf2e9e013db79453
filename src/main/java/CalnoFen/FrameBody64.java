package CalnoFen;

/** The AMQP 1.0 sasl-mechanisms performative (descriptor 0x40). */
class FrameBody64 extends FrameBody
{
	public FrameBody64()
	{
		setDescriptor(createUlong(0x40L));
	}
}

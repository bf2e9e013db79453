package CalnoFen;

/** The AMQP 1.0 sasl-init performative (descriptor 0x41). */
class SaslInit extends FrameBody
{
	public SaslInit()
	{
		setDescriptor(createUlong(0x41L));
	}
}

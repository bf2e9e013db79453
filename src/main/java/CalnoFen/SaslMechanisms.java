package CalnoFen;

/** The AMQP 1.0 sasl-mechanisms performative (descriptor 0x40). */
class SaslMechanisms extends FrameBody
{
	public SaslMechanisms()
	{
		setDescriptor(createUlong(0x40L));
	}
}

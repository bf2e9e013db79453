package CalnoFen;

/** The AMQP 1.0 sasl-outcome performative (descriptor 0x44). */
class SaslOutcome extends FrameBody
{
	public SaslOutcome()
	{
		setDescriptor(createUlong(0x44L));
	}
}

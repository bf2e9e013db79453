package CalnoFen;

/** The AMQP 1.0 flow performative (descriptor 0x13). */
class FrameBody19 extends FrameBody
{
	public FrameBody19()
	{
		setDescriptor(createUlong(0x13L));
	}
}

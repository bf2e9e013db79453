package CalnoFen;

/** The AMQP 1.0 attach performative (descriptor 0x12). */
class ReportRecord extends FrameBody
{
	public ReportRecord()
	{
		setDescriptor(createUlong(0x12L));
	}
}

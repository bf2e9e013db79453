/*
 * Frame body with descriptor 23 and format code 192; its first field is read as a
 * SessionInfoMessage.
 */
package CalnoFen;

class EndPerformative extends FrameBody
{
	public EndPerformative()
	{
		super();
		setDescriptor(createUlong(23L));
		setFormatCode(192);
	}

	public SessionInfoMessage getResultType()
	{
		return SessionInfoMessage.from(getField(0));
	}
}

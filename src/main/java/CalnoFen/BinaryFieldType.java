/*
 * Frame body whose constructor fixes its descriptor and format code; getResultType reads field 0.
 */
package CalnoFen;

class BinaryFieldType extends FrameBody
{
	public BinaryFieldType()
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

package CalnoFen;

class BinaryFieldType extends FrameBody
{
	public BinaryFieldType()
	{
		super();
		setIdentifier(encodeNumber(23L));
		setTag(192);
	}

	public SessionInfoMessage getResultType()
	{
		return SessionInfoMessage.from(getElement(0));
	}
}

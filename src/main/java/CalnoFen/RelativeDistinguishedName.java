package CalnoFen;

/**
 * RelativeDistinguishedName: SET OF AttributeTypeAndValue (each kept as a SEQUENCE element).
 */
class RelativeDistinguishedName extends AbstractContainer
{
	public RelativeDistinguishedName()
	{
		tag = 0x31;
	}

	@Override
	protected ByteCodec createElement()
	{
		ByteCodec atv = new ByteCodec();
		atv.setTag(0x30);
		return atv;
	}
}

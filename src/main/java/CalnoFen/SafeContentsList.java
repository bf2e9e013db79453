package CalnoFen;

/**
 * SafeContents (PKCS#12): SEQUENCE OF SafeBag.
 */
class SafeContentsList extends AbstractContainer
{
	public SafeContentsList()
	{
		tag = 0x30;
	}

	@Override
	protected ByteCodec createElement()
	{
		return new NegTokenInitParser();
	}

	public int count()
	{
		return elements.size();
	}

	public ByteCodec get(int index)
	{
		return elements.get(index);
	}
}

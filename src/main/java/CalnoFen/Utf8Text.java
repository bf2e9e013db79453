package CalnoFen;

import java.nio.charset.StandardCharsets;

/**
 * A UTF8String element.
 */
class Utf8Text extends ByteCodec
{
	private String text = "";

	public Utf8Text()
	{
		tag = 0x0c;
	}

	public Utf8Text(String text)
	{
		this();
		this.text = text == null ? "" : text;
	}

	public String getText()
	{
		return text;
	}

	/** Decodes the element in data. */
	public void read(byte[] data)
	{
		decode(data, 0);
	}

	@Override
	protected int decodeContent(byte[] data, int pos)
	{
		text = new String(contents, StandardCharsets.UTF_8);
		return finishDecode(data, end);
	}

	@Override
	public void encode(BerBuffer out) throws AsnException
	{
		out.write(text.getBytes(StandardCharsets.UTF_8), tag);
	}
}

package CalnoFen;

/**
 * The component behind StreamConverterWrapper, reached through Config (convert): keeps Validating, Name, Format,
 * Offset, Limit, Prefix, Indent, Encoding, Comment and StreamBase's Path and Overwrite.
 */
class StreamConverter extends StreamBase
{
	StreamConverter(StreamListener events, Object owner)
	{
		super(events, owner);
	}

	public void setValidating(boolean value) { put("Validating", value); }
	public void setName(String value) { put("Name", value); }
	public void setFormat(int value) { put("Format", value); }
	public void setOffset(int value) { put("Offset", value); }
	public void setLimit(int value) { put("Limit", value); }
	public void setPrefix(String value) { put("Prefix", value); }
	public void setIndent(boolean value) { put("Indent", value); }
	public void setComment(String value) { put("Comment", value); }

	@Override
	public void setEncoding(String value)
	{
		super.setEncoding(value);
		put("Encoding", value);
	}

	public String convert(String request) throws EdiParseException
	{
		return config(request);
	}
}

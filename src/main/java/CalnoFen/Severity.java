package CalnoFen;

/** The severity of a message reported to a {@link MessageSink}; the code is the message code it is logged with. */
public enum Severity
{
	ERROR(1), WARNING(2), INFO(3);

	private final int code;

	Severity(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}

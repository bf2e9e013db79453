package CalnoFen;

/**
 * Record holding a file timestamp.
 */
class DetachPerformative extends FrameBody
{
	/**
	 * 
	 * @return the file timestamp
	 */
	public long getTimestamp()
	{
		return toLong(getField(0), 0L);
	}
	
	/**
	 * 
	 * @return the status code for this record
	 */
	public SessionInfoMessage getStatusCode()
	{
		return SessionInfoMessage.from(getField(2));
	}
	
	/**
	 * 
	 * @param timeMick the new timestamp
	 */
	public void setTimestamp(long timeMick)
	{
		setField(encodeUint(timeMick), 0);
	}
	
	/**
	 * 
	 * @param value the new enabled flag
	 */
	public void setEnabled(boolean value)
	{
		setField(encodeBoolean(value), 1);
	}

	/**
	 * Default constructor.
	 */
	public DetachPerformative()
	{
		setDescriptor(createUlong(22L));
		setFormatCode(192);
	}
}

package CalnoFen;

/**
 * How NumberConverter.convert reads a value as a date/time.
 */
public class ConversionOptions
{
	/** The date pattern of text values; null lets the parser recognise the format. */
	public String pattern;

	/** Whether text values without a zone are read as UTC. */
	public boolean outputUtc;

	public ConversionOptions()
	{
	}
}

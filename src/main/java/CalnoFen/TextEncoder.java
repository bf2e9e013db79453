package CalnoFen;

import java.nio.charset.Charset;

/**
 * Encodes text values to bytes in a given character set.
 */
public class TextEncoder
{
	/**
	 * @param value the value to encode (its text form is used)
	 * @param charset the character set
	 * @param defaultValue the result for a null value
	 */
	public byte[] encode(Object value, Charset charset, byte[] defaultValue)
	{
		if (value == null)
			return defaultValue;
		if (value instanceof byte[])
			return (byte[]) value;
		return value.toString().getBytes(charset);
	}
}

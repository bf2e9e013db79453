/*
 * Implements TEXT_DECODE, which decodes a byte array into a string with the charset named by the
 * second argument. If either argument is null the result is null, and arguments of the wrong type
 * raise error code 327684.
 */
package CalnoFen;

import java.nio.charset.Charset;

/**
 * Converts binary to text. 
 * Uses the text encoding names defined in the Java Charset package for parameter 2.
 */
public class TextDecodeFunction extends MathFunction 
{	
	public TextDecodeFunction()
	{
		super("TEXT_DECODE", 12, 2, 2);
	}
	
	@Override
	public Object evaluate(EvalContext context, Object par[]) throws Exception
	{
		checkArgs(par);

		if (isNull(par[0]) || isNull(par[1])) 
		{
			return null;
		}
		else if (!(par[0] instanceof byte[])) 
		{
			ErrorInfo info = new ErrorInfo.Builder()
					.code(327684)
					.message("TEXT_DECODE requires a binary array as the first input.")
					.build();
			throw ExceptionWrapper.wrap(info);
		}
		else if (!(par[1] instanceof String)) 
		{
			ErrorInfo info = new ErrorInfo.Builder()
					.code(327684)
					.message("TEXT_DECODE requires a Charset name as the second input.")
					.build();
			throw ExceptionWrapper.wrap(info);
		}
		
		final byte[] binaryInput = (byte[]) (byte[]) par[0];
		// An unknown or malformed charset name makes Charset.forName throw, and that exception
		// propagates without being wrapped. For example, bytes 72 and 105 decoded with "UTF-8"
		// give "Hi".
		final Charset charset = Charset.forName((String) (String) par[1]);

	    return new String(binaryInput, charset);
	}
}

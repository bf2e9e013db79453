package CalnoFen;

import java.io.IOException;
import java.io.InputStream;

/**
 * The content a command answers with: a stream of bytes (none for EmptyStream) and its length.
 */
abstract class ContentStream
{
	protected final InputStream stream;

	protected ContentStream(InputStream stream)
	{
		this.stream = stream;
	}

	public void close() throws RuntimeException
	{
		if (stream == null)
			return;
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** The number of bytes, or -1 when it is not known. */
	public abstract long length();
}

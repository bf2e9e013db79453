package CalnoFen;

import java.security.SecureRandom;

/**
 * Random byte source backed by SecureRandom.
 */
public class SecureRandomSource extends RandomSourceBase
{
	private SecureRandom random = null;

	/**
	 * Creates new random generator.
	 */
	public SecureRandomSource()
	{
		random = new SecureRandom();
	}
	
	@Override
	public void fillBytes(byte[] bytes)
	{
		random.nextBytes(bytes);
	}
	
}

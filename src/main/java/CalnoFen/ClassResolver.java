/*
 * Loads classes or creates instances by name, failing with ProcessingException.
 */
package CalnoFen;

/**
 * Class finder
 */
public interface ClassResolver {
	
	public Class loadClass(String name) throws ProcessingException;

	public Object createInstance(String name) throws ProcessingException;
}

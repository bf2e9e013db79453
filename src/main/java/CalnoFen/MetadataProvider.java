/*
 * Contract for a source that looks up entries by name, reads named properties, and lists its names
 * and description.
 */
package CalnoFen;

import java.util.Vector;

public interface MetadataProvider
{
    Vector lookup(final String p0) throws RequestException;
    
    String getProperty(final String p0, final String p1) throws RequestException;
    
    String[] getNames();
    
    String getDescription();
}

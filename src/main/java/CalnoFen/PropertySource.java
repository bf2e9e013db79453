package CalnoFen;

/**
 * Something that carries extra named properties (a column's SystemDataType, IsPseudoColumn, ...).
 */
public interface PropertySource {
    /** The value of a property, null if it is not set. */
    String getProperty(String key);

    String[] getPropertyNames();
}

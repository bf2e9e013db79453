/*
 * Builds a new Bridge by wrapping an empty EventPayload in a DataSource that has writing turned on
 * before it is returned.
 */
package CalnoFen;

public class ContextFactory {

    public static Bridge createContext() {

        EventPayload row = new EventPayload();

        DataSource source = new DataSource(row);

        source.setWriteEnabled(true);

        return source;

    }
}

/*
 * Interface over a FileStore for table metadata: listing columns, checking that a table exists,
 * resolving a typed name and reading a named property.
 */
package CalnoFen;

import java.io.IOException;

public interface MetadataLookup extends FileStore {

	ColumnMetadata[] listColumns(String schema, String tableFilter,
			String columnFilter) throws IOException, ProcessingException;

	boolean exists(String database, String table) throws IOException, ProcessingException;

	String getName(String name, String type) throws IOException, ProcessingException;

	String getValue(String propName) throws IOException, ProcessingException;
}

package CalnoFen;

import java.util.Hashtable;

/** What a rewrite asks about the indexes of the tables a query reads. */
public interface SchemaProvider
{
	/** The indexes of the tables the query reads, by lower-case table name. */
	Hashtable<String, IndexInfo> getIndexes(SelectStatement query) throws Exception;
}

package CalnoFen;

/** A database the server shows and the data source that answers for it. */
final class DatabaseInfo
{
	final String name;
	final DataProvider source;

	DatabaseInfo(String name, DataProvider source)
	{
		this.name = name;
		this.source = source;
	}
}

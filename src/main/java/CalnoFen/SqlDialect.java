package CalnoFen;

import java.sql.SQLException;
import java.util.List;

/**
 * The SQL dialect of a JDBC database that the driver writes to (cache and replication): its driver
 * class, how it quotes names, what it supports and how statements are written for it. The defaults
 * are those of standard SQL; the dialects of the products override them.
 */
class SqlDialect
{
	public static final SqlDialect DEFAULT = new SqlDialect();

	private boolean nullOnOutOfRange;

	/** A new dialect of the same kind. */
	public SqlDialect newInstance()
	{
		return new SqlDialect();
	}

	/** A dialect of the same kind with the same settings. */
	public SqlDialect copy()
	{
		SqlDialect d = newInstance();
		d.nullOnOutOfRange = nullOnOutOfRange;
		return d;
	}

	/** The JDBC driver class of the database, null if none is known. */
	public String getDriverClassName()
	{
		return null;
	}

	/** The format (for String.format) of a quoted identifier. */
	public String getIdentifierFormat()
	{
		return "\"%s\"";
	}

	public String quoteIdentifier(String name)
	{
		return String.format(getIdentifierFormat(), name);
	}

	/** The writer of SQL text for the database. */
	public QbXmlVisitor getVisitor()
	{
		return QbXmlVisitor.DEFAULT;
	}

	/** The value as the database takes it for a column of the java.sql.Types type. */
	public Object convertValue(Object value, int javaType) throws SQLException
	{
		return value;
	}

	/** Whether a value the database cannot hold becomes NULL instead of an error. */
	public boolean isNullOnOutOfRange()
	{
		return nullOnOutOfRange;
	}

	public void setNullOnOutOfRange(boolean value)
	{
		nullOnOutOfRange = value;
	}

	/** The column type of long text (text without a size or longer than 255 characters). */
	public String getLongTextType()
	{
		return "CLOB";
	}

	public boolean supportsLimitClause()
	{
		return true;
	}

	public boolean supportsTransactions()
	{
		return true;
	}

	public boolean supportsGeneratedKeys()
	{
		return true;
	}

	public boolean supportsUpsert()
	{
		return false;
	}

	public boolean requiresCatalogPrefix()
	{
		return true;
	}

	public boolean supportsQuotedIdentifiers()
	{
		return true;
	}

	/** The oldest server version the dialect works with, null if any. */
	public String getMinimumServerVersion() throws Exception
	{
		return null;
	}

	/** The statement as SQL text of the database. */
	public String toSqlString(QueryService statement) throws Exception
	{
		return SqlWriter.create(getVisitor()).format(statement.getStatement());
	}

	/**
	 * The statement that merges the rows of sourceTable into targetTable (insert or update by key);
	 * only dialects that support upserts have one.
	 */
	public String buildMergeStatement(String targetTable, String sourceTable, List<String> columns, int[] columnTypes) throws Exception
	{
		throw MessageCatalog.createException("Function", "The database does not support merging rows.");
	}
}

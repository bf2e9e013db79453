package CalnoFen;

import java.sql.Types;

/**
 * Maps the type names of the scripts (xs:type: string, int, double, date, datetime, bool, ...) to
 * java.sql.Types codes, and gives the default column size, precision and scale of a type.
 */
class TypeMapper
{
	/** The java.sql.Types code of a script type name; VARCHAR for an unknown or empty name. */
	public static int toSqlType(String typeName)
	{
		String t = typeName == null ? "" : typeName.trim().toLowerCase();
		switch (t)
		{
			case "bool": case "boolean": case "bit": return Types.BOOLEAN;
			case "tinyint": return Types.TINYINT;
			case "smallint": case "short": return Types.SMALLINT;
			case "int": case "integer": return Types.INTEGER;
			case "long": case "bigint": return Types.BIGINT;
			case "real": return Types.REAL;
			case "float": return Types.FLOAT;
			case "double": return Types.DOUBLE;
			case "decimal": case "numeric": return Types.DECIMAL;
			case "date": return Types.DATE;
			case "time": return Types.TIME;
			case "datetime": case "timestamp": return Types.TIMESTAMP;
			case "binary": case "varbinary": return Types.VARBINARY;
			default: return Types.VARCHAR;
		}
	}

	/**
	 * The column size, precision and scale of a column of the type: the given ones where not null, else the
	 * defaults of the type (strings take the connection's DefaultColumnSize, 2000 if unset).
	 * An unsigned integer type needs one more digit for its largest value.
	 */
	public static int[] lengths(CoreConnection connection, int sqlType, Integer columnSize, Integer precision, Integer scale, boolean unsigned)
	{
		int size;
		int prec;
		int sc = 0;
		switch (sqlType)
		{
			case Types.BOOLEAN: case Types.BIT: size = prec = 1; break;
			case Types.TINYINT: size = prec = 3; break;
			case Types.SMALLINT: size = prec = 5; break;
			case Types.INTEGER: size = prec = 10; break;
			case Types.BIGINT: size = prec = unsigned ? 20 : 19; break;
			case Types.REAL: size = prec = 7; break;
			case Types.FLOAT: case Types.DOUBLE: size = prec = 15; break;
			case Types.DECIMAL: case Types.NUMERIC: size = prec = 38; sc = 4; break;
			case Types.DATE: size = prec = 10; break;
			case Types.TIME: size = prec = 8; break;
			case Types.TIMESTAMP: size = prec = 23; sc = 3; break;
			default:
				size = prec = connection == null ? 2000 : connection.getPropertyOrDefault("DefaultColumnSize", 2000);
		}
		return new int[] { columnSize != null ? columnSize.intValue() : size, precision != null ? precision.intValue() : prec,
				scale != null ? scale.intValue() : sc };
	}
}

package CalnoFen;

/** A column type of a cache/replication target: how a column of the type is created and mapped. */
public class TypeDescriptor
{
	public String typeName;
	/** The java.sql.Types type (or the product's own code). */
	public int dataType;
	/** The java.sql.Types type a product's own code stands for. */
	public int sqlType;
	public int precision;
	/** The column type as written in CREATE TABLE ({0} length or precision, {1} scale). */
	public String createFormat;
	public String createParams;
	public String localTypeName;
	public boolean caseInsensitive;
	/** Whether the type takes at most one parameter. */
	public boolean simpleType;
	/** Whether the type has a fixed size. */
	public boolean fixedSize;
	/** Whether source columns may be mapped to the type. */
	public boolean mappable;
	public String maxPrecision;
	public String maxScale;
	public String defaultPrecision;
	public String defaultScale;
}

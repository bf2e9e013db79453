package CalnoFen;

/**
 * The description of a result column: its name and label, the table it comes from, its type (a java.sql.Types
 * code) and its JDBC metadata.
 */
public interface ResultColumn extends PropertySource {
    /** The name of the column in its source. */
    String getName();

    String getColumnName();

    /** The label of the column in the result (the alias if one was given). */
    String getColumnLabel();

    String getLabel();

    /** The alias given in the query, null if none. */
    String getAlias();

    String getCatalogName();

    String getSchemaName();

    String getTableName();

    String getBaseTableName();

    String getBaseColumnName();

    /** The java.sql.Types code of the column. */
    int getDataType();

    String getTypeName();

    int getColumnSize();

    /** The length of a value in characters (the column size). */
    int getLength();

    int getPrecision();

    int getScale();

    int getDisplaySize();

    /** java.sql.ResultSetMetaData.columnNoNulls / columnNullable / columnNullableUnknown. */
    int getNullable();

    boolean isNullable();

    boolean isAutoIncrement();

    boolean isCaseSensitive();

    boolean isSearchable();

    boolean isSigned();

    boolean isReadOnly();

    boolean isPrimaryKey();

    boolean isKey();

    boolean isHidden();

    boolean isBlob();

    /** True for a column that the trial and licence row limits do not mask. */
    boolean isExempt();

    String getDescription();

    String getDefaultValue();

    /** The position of the column in its table (the property "ordinal"), 0 if unknown. */
    default int getOrdinal() {
        String ordinal = getProperty("ordinal");
        return ordinal == null ? 0 : Integer.parseInt(ordinal.trim());
    }

    /** An extra property of the column (e.g. SystemDataType), null if it has none. */
    @Override
    String getProperty(String name);
}

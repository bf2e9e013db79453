package CalnoFen;

import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.List;

/**
 * The column description of a result ({@link ResultColumn}), with its extra properties as name/value pairs.
 */
public class ResultColumnInfo implements ResultColumn {
    private final String catalogName;
    private final String schemaName;
    private final String tableName;
    private final String baseTableName;
    private final String baseColumnName;
    private final String columnName;
    private final String columnLabel;
    private final int dataType;
    private final String typeName;
    private final int precision;
    private final int scale;
    private final int displaySize;
    private final int nullable;
    private final boolean autoIncrement;
    private final boolean caseSensitive;
    private final boolean readOnly;
    private final boolean hidden;
    private final boolean primaryKey;
    private final boolean searchable;
    private final boolean signed;
    private final String description;
    private final List properties;
    private String defaultValue;

    public ResultColumnInfo(String catalogName, String schemaName, String tableName, String baseTableName, String baseColumnName,
                       String columnName, String columnLabel, int dataType, String typeName, int precision, int scale,
                       int displaySize, int nullable, boolean autoIncrement, boolean caseSensitive, boolean readOnly,
                       boolean hidden, boolean primaryKey, boolean searchable, boolean signed, String description,
                       List properties) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.baseTableName = baseTableName;
        this.baseColumnName = baseColumnName;
        this.columnName = columnName;
        this.columnLabel = columnLabel;
        this.dataType = dataType;
        this.typeName = typeName == null ? typeNameOf(dataType) : typeName;
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
        this.nullable = nullable;
        this.autoIncrement = autoIncrement;
        this.caseSensitive = caseSensitive;
        this.readOnly = readOnly;
        this.hidden = hidden;
        this.primaryKey = primaryKey;
        this.searchable = searchable;
        this.signed = signed;
        this.description = description;
        this.properties = properties;
    }

    /** A plain column of a table: name, type and size. */
    public static ResultColumnInfo of(String tableName, String columnName, int dataType, int size) {
        return new ResultColumnInfo(null, null, tableName, tableName, columnName, columnName, columnName, dataType, null, size, 0,
            size, ResultSetMetaData.columnNullable, false, false, false, false, false, true, isNumeric(dataType), null, null);
    }

    /** A copy of {@code base} under another table and label (the column as a query shows it). */
    public static ResultColumnInfo create(int index, String tableName, String tableLabel, String name, String label, ResultColumn base) {
        return create(base == null ? null : base.getCatalogName(), tableName, tableLabel, name, label, base);
    }

    public static ResultColumnInfo create(String catalog, String tableName, String tableLabel, String name, String label, ResultColumn base) {
        if (base == null) {
            return new ResultColumnInfo(catalog, null, tableLabel, tableName, name, name, label, Types.VARCHAR, null, 2000, 0, 2000,
                ResultSetMetaData.columnNullableUnknown, false, false, true, false, false, true, false, null, null);
        }
        ResultColumnInfo c = new ResultColumnInfo(catalog, base.getSchemaName(), tableLabel != null ? tableLabel : base.getTableName(),
            tableName != null ? tableName : base.getBaseTableName(), base.getBaseColumnName(), name != null ? name : base.getColumnName(),
            label != null ? label : base.getColumnLabel(), base.getDataType(), base.getTypeName(), base.getPrecision(), base.getScale(),
            base.getDisplaySize(), base.getNullable(), base.isAutoIncrement(), base.isCaseSensitive(), base.isReadOnly(),
            base.isHidden(), base.isPrimaryKey(), base.isSearchable(), base.isSigned(), base.getDescription(),
            base instanceof ResultColumnInfo ? ((ResultColumnInfo) base).properties : null);
        c.defaultValue = base.getDefaultValue();
        return c;
    }

    static boolean isNumeric(int t) {
        switch (t) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL: case Types.FLOAT:
            case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }

    /** The SQL name of a java.sql.Types code. */
    public static String typeNameOf(int t) {
        switch (t) {
            case Types.BIT: case Types.BOOLEAN: return "bool";
            case Types.TINYINT: return "tinyint";
            case Types.SMALLINT: return "smallint";
            case Types.INTEGER: return "int";
            case Types.BIGINT: return "bigint";
            case Types.REAL: return "real";
            case Types.FLOAT: return "float";
            case Types.DOUBLE: return "double";
            case Types.NUMERIC: return "numeric";
            case Types.DECIMAL: return "decimal";
            case Types.DATE: return "date";
            case Types.TIME: return "time";
            case Types.TIMESTAMP: return "datetime";
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return "binary";
            default: return "varchar";
        }
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override public String getName() { return this.columnName; }
    @Override public String getColumnName() { return this.columnName; }
    @Override public String getColumnLabel() { return this.columnLabel != null ? this.columnLabel : this.columnName; }
    @Override public String getLabel() { return getColumnLabel(); }
    @Override public String getAlias() { return this.columnLabel != null && !this.columnLabel.equals(this.columnName) ? this.columnLabel : null; }
    @Override public String getCatalogName() { return this.catalogName; }
    @Override public String getSchemaName() { return this.schemaName; }
    @Override public String getTableName() { return this.tableName; }
    @Override public String getBaseTableName() { return this.baseTableName != null ? this.baseTableName : this.tableName; }
    @Override public String getBaseColumnName() { return this.baseColumnName != null ? this.baseColumnName : this.columnName; }
    @Override public int getDataType() { return this.dataType; }
    @Override public String getTypeName() { return this.typeName; }
    @Override public int getColumnSize() { return this.precision; }
    @Override public int getLength() { return this.precision; }
    @Override public int getPrecision() { return this.precision; }
    @Override public int getScale() { return this.scale; }
    @Override public int getDisplaySize() { return this.displaySize; }
    @Override public int getNullable() { return this.nullable; }
    @Override public boolean isNullable() { return this.nullable != ResultSetMetaData.columnNoNulls; }
    @Override public boolean isAutoIncrement() { return this.autoIncrement; }
    @Override public boolean isCaseSensitive() { return this.caseSensitive; }
    @Override public boolean isSearchable() { return this.searchable; }
    @Override public boolean isSigned() { return this.signed; }
    @Override public boolean isReadOnly() { return this.readOnly; }
    @Override public boolean isPrimaryKey() { return this.primaryKey; }
    @Override public boolean isKey() { return this.primaryKey; }
    @Override public boolean isHidden() { return this.hidden; }

    @Override
    public boolean isBlob() {
        return this.dataType == Types.BLOB || this.dataType == Types.LONGVARBINARY || this.dataType == Types.VARBINARY
            || this.dataType == Types.BINARY;
    }

    @Override
    public boolean isExempt() {
        return "true".equalsIgnoreCase(getProperty("Exempt"));
    }

    @Override public String getDescription() { return this.description; }
    @Override public String getDefaultValue() { return this.defaultValue; }

    @Override
    public String getProperty(String name) {
        return PropertyLists.getValue(this.properties, name);
    }

    @Override
    public String[] getPropertyNames() {
        return PropertyLists.getNames(this.properties);
    }

    @Override
    public String toString() {
        return getColumnLabel();
    }
}

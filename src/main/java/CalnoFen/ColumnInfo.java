/*
 * Holds one column's schema description as public fields and maps its SQL type name to a type name
 * through a shared lookup table. The table is static, filled once under a lock on first use, and
 * then only read by mapSqlType. clone copies every field into a new instance.
 */
package CalnoFen;

import java.util.Hashtable;

public class ColumnInfo
    implements Copyable
{

    public String columnName;
    public String description;
    public String defaultValue;
    public String sqlType;
    public String length;
    public String scale;
    public boolean nullable;
    public boolean primaryKey;
    public boolean autoIncrement;
    public String comment;
    public String collation;
    public String extra;

    public ColumnInfo()
    {
        columnName = "";
        description = "";
        // defaultValue, collation and extra start as null while the other strings start empty, so
        // code that reads them must allow for null.
        defaultValue = null;
        sqlType = "";
        length = "";
        scale = "";
        // A new column starts nullable, not part of the key and not auto-increment.
        nullable = true;
        primaryKey = false;
        autoIncrement = false;
        comment = "";
        collation = null;
        extra = null;
    }

    public String getJavaType()
        throws Exception
    {
        return mapSqlType(sqlType);
    }

    private static Hashtable buildTypeMap()
    {
        // The size check sits inside the lock, so even when several threads make the first call at
        // once, the table is filled only once.
        synchronized(typeMap)
        {
            if(typeMap.size() == 0)
            {
                typeMap.put("BIT", "bool");
                typeMap.put("TINYINT", "int");
                typeMap.put("SMALLINT", "int");
                typeMap.put("INT", "int");
                typeMap.put("INTEGER", "int");
                typeMap.put("DOUBLE", "double");
                typeMap.put("BIGINT", "long");
                typeMap.put("FLOAT", "double");
                typeMap.put("DECIMAL", "decimal");
                typeMap.put("NUMERIC", "double");
                typeMap.put("DATE", "datetime");
                typeMap.put("TIME", "datetime");
                typeMap.put("TIMESTAMP", "datetime");
                typeMap.put("DATETIME", "datetime");
                typeMap.put("VARCHAR", "string");
                typeMap.put("TEXT", "string");
                typeMap.put("NVARCHAR", "string");
                typeMap.put("LONGTEXT", "string");
                typeMap.put("CHAR", "string");
                typeMap.put("UUID", "string");
                typeMap.put("BINARY", "binary");
                typeMap.put("VARBINARY", "varbinary");
            }
        }
        return typeMap;
    }

    private static String mapSqlType(String sqlType)
        throws Exception
    {
        // Lookup ignores case: "varchar" becomes "VARCHAR" and maps to "string". A name with a
        // size such as "VARCHAR(20)", an unlisted name, or the empty default all throw the
        // DataType exception, and a null sqlType fails here with a NullPointerException.
        sqlType = sqlType.toUpperCase();
        if(buildTypeMap().containsKey(sqlType))
            return (String)buildTypeMap().get(sqlType);
        else
            throw MessageCatalog.createException("DataType", "The value [{0}] is not valid as a data type.", sqlType);
    }

    @Override
    public Object clone()
    {
        // Fields are copied one by one; the strings are immutable, so sharing them between the
        // copies has no effect.
        ColumnInfo newCol = new ColumnInfo();
        newCol.columnName = columnName;
        newCol.description = description;
        newCol.defaultValue = defaultValue;
        newCol.sqlType = sqlType;
        newCol.length = length;
        newCol.scale = scale;
        newCol.nullable = nullable;
        newCol.primaryKey = primaryKey;
        newCol.autoIncrement = autoIncrement;
        newCol.comment = comment;
        newCol.collation = collation;
        newCol.extra = extra;
        return newCol;
    }

    /**
     * Created during class initialization, which always happens before any static method runs, so
     * its place after the methods does not matter.
     */
    private static final Hashtable typeMap = new Hashtable();

}

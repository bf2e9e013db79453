/*
 * Builds the type list that a JDBC driver provider reports. It creates twelve fixed descriptors,
 * each with a type name, a type code, a precision, a CREATE format with placeholders, parameter
 * names and flags. It then reads the live connection's metadata and appends a UUID descriptor only
 * when the connection reports a type named UUID in any letter case. If the metadata call throws,
 * the twelve fixed types are returned alone. A static helper checks whether a driver name is one
 * of two accepted names, ignoring case.
 */
package CalnoFen;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SalesforceTypeInfo extends JdbcDriverProvider {

    public SalesforceTypeInfo(CoreConnectionProperties props) {
        super(props);
    }

    @Override
    protected Vector getTypeInfo3() throws SQLException {
        Vector types = new Vector();

        TypeDescriptor info = new TypeDescriptor();
        info.typeName = "VARCHAR";
        info.dataType = Types.VARCHAR;
        // precision is the value reported for the type. createFormat's single placeholder {0}
        // lines up with the single parameter named in createParams.
        info.precision = 131072;
        info.createFormat = "VARCHAR({0})";
        info.createParams = "length";
        info.localTypeName = "VARCHAR";
        info.caseInsensitive = false;
        info.simpleType = true;
        info.defaultPrecision = null;
        info.defaultScale = null;
        types.add(info);

        info = new TypeDescriptor();
        info.typeName = "CHAR";
        info.dataType = Types.CHAR;
        info.precision = 255;
        info.createFormat = "CHAR({0})";
        info.createParams = "length";
        info.localTypeName = "CHAR";
        info.caseInsensitive = false;
        info.simpleType = true;
        info.defaultPrecision = null;
        info.defaultScale = null;
        types.add(info);

        info = new TypeDescriptor();
        info.typeName = "BIT";
        // Named BIT but reported with the Types.BOOLEAN code, not Types.BIT.
        info.dataType = Types.BOOLEAN;
        info.precision = 1;
        info.createFormat = "BIT";
        info.createParams = null;
        info.localTypeName = "BIT";
        info.caseInsensitive = true;
        info.simpleType = true;
        info.defaultPrecision = null;
        info.defaultScale = null;
        types.add(info);

        info = new TypeDescriptor();
        info.typeName = "BIGINT";
        info.dataType = Types.BIGINT;
        info.precision = 19;
        info.createFormat = "BIGINT";
        info.createParams = null;
        info.localTypeName = "BIGINT";
        info.caseInsensitive = true;
        info.simpleType = true;
        info.defaultPrecision = null;
        info.defaultScale = null;
        types.add(info);

        info = new TypeDescriptor();
        info.typeName = "INTEGER";
        info.dataType = Types.INTEGER;
        info.precision = 10;
        info.createFormat = "INTEGER";
        info.createParams = null;
        info.localTypeName = "INTEGER";
        info.caseInsensitive = true;
        info.simpleType = true;
        info.defaultPrecision = null;
        info.defaultScale = null;
        types.add(info);

        info = new TypeDescriptor();
        info.typeName = "SMALLINT";
        info.dataType = Types.SMALLINT;
        info.precision = 5;
        info.createFormat = "SMALLINT";
        info.createParams = null;
        info.localTypeName = "SMALLINT";
        info.caseInsensitive = true;
        info.simpleType = true;
        info.defaultPrecision = null;
        info.defaultScale = null;
        types.add(info);

        info = new TypeDescriptor();
        info.typeName = "FLOAT";
        info.dataType = Types.FLOAT;
        info.precision = 24;
        info.createFormat = "FLOAT";
        info.createParams = null;
        info.localTypeName = "FLOAT";
        info.caseInsensitive = true;
        info.simpleType = true;
        info.defaultPrecision = null;
        info.defaultScale = null;
        types.add(info);

        info = new TypeDescriptor();
        info.typeName = "DOUBLE";
        info.dataType = Types.DOUBLE;
        info.precision = 53;
        info.createFormat = "DOUBLE";
        info.createParams = null;
        info.localTypeName = "DOUBLE";
        info.caseInsensitive = true;
        info.simpleType = true;
        info.defaultPrecision = null;
        info.defaultScale = null;
        types.add(info);

        info = new TypeDescriptor();
        info.typeName = "DECIMAL";
        info.dataType = Types.DECIMAL;
        // DECIMAL is the only fixed type marked not simple. Its format takes two placeholders for
        // the two named parameters, and its defaults of 18 and 0 are held as strings.
        info.precision = 18;
        info.createFormat = "DECIMAL({0},{1})";
        info.createParams = "precision, scale";
        info.localTypeName = "DECIMAL";
        info.caseInsensitive = true;
        info.simpleType = false;
        info.defaultPrecision = "18";
        info.defaultScale = "0";
        types.add(info);

        info = new TypeDescriptor();
        info.typeName = "DATE";
        info.dataType = Types.DATE;
        info.precision = 3;
        info.createFormat = "DATE";
        info.createParams = null;
        info.localTypeName = "DATE";
        info.caseInsensitive = true;
        info.simpleType = true;
        info.defaultPrecision = null;
        info.defaultScale = null;
        types.add(info);

        info = new TypeDescriptor();
        info.typeName = "TIME";
        info.dataType = Types.TIME;
        info.precision = 5;
        info.createFormat = "TIME";
        info.createParams = null;
        info.localTypeName = "TIME";
        info.caseInsensitive = true;
        info.simpleType = true;
        info.defaultPrecision = null;
        info.defaultScale = null;
        types.add(info);

        info = new TypeDescriptor();
        info.typeName = "TIMESTAMP";
        // dataType holds a numeric code rather than a java.sql.Types constant, and the standard
        // TIMESTAMP code goes in sqlType, which only this descriptor sets. Its local name differs
        // from its type name.
        info.dataType = 132184;
        info.sqlType = Types.TIMESTAMP;
        info.precision = 8;
        info.createFormat = "TIMESTAMP";
        info.createParams = null;
        info.localTypeName = "TIMESTAMP_TZ";
        info.caseInsensitive = true;
        info.simpleType = true;
        info.defaultPrecision = null;
        info.defaultScale = null;
        types.add(info);

        ResultSet rs = null;
        try {
            // Any failure while reading metadata returns only the fixed types, without the UUID
            // check.
            rs = this.connection.getMetaData().getTypeInfo();
        } catch (Exception e) {
            return types;
        }
        
        List typeNames = new ArrayList();
        if (rs != null) {
            while (rs.next()) {
                // Names are upper-cased so that a type reported as "uuid" still matches the check
                // below. A null result set leaves the list empty, so no UUID is added.
                typeNames.add(rs.getString("TYPE_NAME").toUpperCase());
            }
        }
        if (typeNames.contains("UUID")) {
            info = new TypeDescriptor();
            info.typeName = "UUID";
            info.dataType = 66647;
            // Unlike the fixed types, UUID is case-sensitive and not simple.
            info.precision = 16;
            info.createFormat = "UUID";
            info.createParams = null;
            info.localTypeName = "UUID";
            info.caseInsensitive = false;
            info.simpleType = false;
            info.defaultPrecision = null;
            info.defaultScale = null;
            types.add(info);
        }

        return types;
    }

    public static boolean isSalesforceDriver(String name) {
        // A null or empty name is false. Otherwise either name matches ignoring case, so
        // "SALESFORCE" returns true.
        return ((!StringUtils.isEmpty(name)
                && (StringUtils.equalsIgnoreCase(name, "salesforce")
                || StringUtils.equalsIgnoreCase(name, "cdata.jdbc.salesforce.SalesforceDriver"))));
    }
}

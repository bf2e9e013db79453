/*
 * A closed set of five entity-type values, each a single shared instance built through the private
 * constructor. parse hands back those same objects, so callers can compare them by identity. parse
 * matches text case-insensitively and reports a null or unknown value through ErrorFactory.
 */
package CalnoFen;

class EntityTypeFilter extends ColumnBase {

    public static final EntityTypeFilter customer = new EntityTypeFilter("Customer");
    public static final EntityTypeFilter employee = new EntityTypeFilter("Employee");
    public static final EntityTypeFilter otherName = new EntityTypeFilter("OtherName");
    public static final EntityTypeFilter vendor = new EntityTypeFilter("Vendor");
    public static final EntityTypeFilter none = new EntityTypeFilter("None");

    /**
     * Static fields initialize top to bottom, so this must stay below the five constants. Placed
     * above them, it would read null constants and class initialization would fail.
     */
    private static final String upperNames = EntityTypeFilter.none.getValue().toUpperCase()
            + ", " + EntityTypeFilter.customer.getValue().toUpperCase()
            + ", " + EntityTypeFilter.employee.getValue().toUpperCase()
            + ", " + EntityTypeFilter.otherName.getValue().toUpperCase()
            + ", " + EntityTypeFilter.vendor.getValue().toUpperCase();
    private String value = "";

    private EntityTypeFilter(String value) {
        super("EntityTypeFilter", value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static EntityTypeFilter parse(String val) throws ProcessingException {
        if (val == null) {
            throw ErrorFactory.create(393218, ErrorCategory.SQL, "{0} parsing error. The value cannot be null.", "EntityTypeFilterType");
        }

        // Both sides are lower-cased, so "VENDOR" or "vendor" returns vendor.
        String valL = val.toLowerCase();
        if (customer.getValue().toLowerCase().equals(valL)) {
            return customer;
        }
        if (employee.getValue().toLowerCase().equals(valL)) {
            return employee;
        }
        if (otherName.getValue().toLowerCase().equals(valL)) {
            return otherName;
        }
        if (vendor.getValue().toLowerCase().equals(valL)) {
            return vendor;
        }
        if (none.getValue().toLowerCase().equals(valL)) {
            return none;
        }

        // The message reports the original text, not the lower-cased copy.
        throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} parsing error. The value [{1}] is not recognized as a valid value.", "EntityTypeFilterType", val);
    }

    @Override
    public String toString() {
        return this.getValue();
    }

}

/*
 * A closed set of four report-type constants, each built once from its name string. parse matches
 * a string against them without regard to case and returns the shared instance, or throws
 * ProcessingException for null or unrecognized input.
 */
package CalnoFen;

class TimeReportType extends ColumnBase {

    public static final TimeReportType TIME_BY_ITEM = new TimeReportType("TimeByItem");

    public static final TimeReportType TIME_BY_JOB_DETAIL = new TimeReportType("TimeByJobDetail");

    public static final TimeReportType TIME_BY_JOB_SUMMARY = new TimeReportType("TimeByJobSummary");

    public static final TimeReportType TIME_BY_NAME = new TimeReportType("TimeByName");

    /**
     * Joins the four names in upper case with ", " between them. This line is declared after the
     * constants, so static initialization has already created them when it runs.
     */
    private static final String VALID_NAMES = TIME_BY_ITEM.getValue().toUpperCase() + ", " + TIME_BY_JOB_DETAIL.getValue().toUpperCase()
            + ", " + TIME_BY_JOB_SUMMARY.getValue().toUpperCase() + ", " + TIME_BY_NAME.getValue().toUpperCase();

    private String value = "";

    /**
     * The constructor is private, so the four constants are the only instances and can be compared
     * by identity.
     */
    private TimeReportType(String value) {

        super("TimeReportType", value);

        this.value = value;

    }

    public String getValue() {

        return value;

    }

    public static TimeReportType parse(String value) throws ProcessingException {

        // The null check has to come before toLowerCase, which would otherwise throw on a null
        // value.
        if (value == null)

            throw ErrorFactory.create(393218, ErrorCategory.SQL, "{0} parsing error. The value cannot be null.",

                    "TimeReportType");

        // Both sides are lowered before comparing, so "TIMEBYNAME" and "timebyname" both return
        // TIME_BY_NAME.
        String lowercaseValue = value.toLowerCase();

        if (TIME_BY_ITEM.getValue().toLowerCase().equals(lowercaseValue)) {

            return TIME_BY_ITEM;

        } else if (TIME_BY_JOB_DETAIL.getValue().toLowerCase().equals(lowercaseValue)) {

            return TIME_BY_JOB_DETAIL;

        } else if (TIME_BY_JOB_SUMMARY.getValue().toLowerCase().equals(lowercaseValue)) {

            return TIME_BY_JOB_SUMMARY;

        } else if (TIME_BY_NAME.getValue().toLowerCase().equals(lowercaseValue)) {

            return TIME_BY_NAME;

        }

        // Reached only when none of the four names matched; the error reports the caller's
        // original, un-lowered value.
        throw ErrorFactory.create(393220, ErrorCategory.SQL,

                "{0} parsing error. The value [{1}] is not recognized as a valid value.", "TimeReportType", value);

    }
}

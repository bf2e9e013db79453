package CalnoFen;

/**
 * Source of an error. Every category owns a number that error codes carry in their high 16 bits
 * (e.g. 0x60002 = 393218 is an SQL error, 0x40002 = 262146 an HTTP error).
 */
public enum ErrorCategory {
    CORE(1),
    RSB(2),
    STMT(3),
    HTTP(4),
    DATA_SOURCE(5),
    SQL(6);

    private final int value;

    ErrorCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The category whose number is in the high 16 bits of the given error code, or null if none.
     */
    public static ErrorCategory fromCode(int code) {
        int v = code >>> 16;
        for (ErrorCategory c : values()) {
            if (c.value == v)
                return c;
        }
        return null;
    }
}

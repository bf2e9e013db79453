package CalnoFen;

/**
 * Shared byte constants and crypto-policy switches of the protocol/crypto components.
 */
class EmptyBytes
{
    public static final byte[] EMPTY_BYTES = new byte[0];

    /** CR LF. */
    public static final byte[] lineBreak = new byte[] { 13, 10 };

    /** Allow key sizes below 112 bits (legacy/export-grade ciphers). */
    public static boolean allowShortKeys = false;

    /** Allow deprecated algorithms and paddings (e.g. ISO 10126). */
    public static boolean allowDeprecated = false;

    /** Refuse algorithms that are not FIPS 140 approved. */
    public static boolean fipsMode = false;

    /** Skip the Java runtime version check of the crypto provider. */
    public static boolean versionCheckDisabled = false;

    public static boolean isVersionCheckDisabled()
    {
        return versionCheckDisabled;
    }
}

package CalnoFen;

/**
 * Shared byte constants and crypto-policy switches of the protocol/crypto components. It is also the
 * root class of the bundled components (owner, lock, pending error, Config settings): see the second part.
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

    // ---- component base: the instance part of the root class of the bundled components ----

    /** The object that owns this component (the facade or event sink it reports to). */
    protected Object owner;

    /** Lock that guards the component's state and its waits. */
    protected final Object lock = new Object();

    /** An error raised on another thread, thrown at the next checkPendingError(). */
    protected Exception pendingError = null;

    /** While set, interrupt requests are ignored. */
    protected boolean interruptSuppressed = false;

    /** Character set used to turn the component's text into bytes. */
    protected java.nio.charset.Charset charset = java.nio.charset.StandardCharsets.UTF_8;

    protected EmptyBytes()
    {
        this(null);
    }

    protected EmptyBytes(Object owner)
    {
        this.owner = owner;
    }

    public void setEncoding(String name)
    {
        charset = (name == null || name.length() == 0) ? java.nio.charset.StandardCharsets.UTF_8 : java.nio.charset.Charset.forName(name);
    }

    void setPendingError(Exception e)
    {
        synchronized (lock)
        {
            pendingError = e;
        }
    }

    /** Throws (and clears) the error raised on another thread, if any. */
    void checkPendingError() throws EdiParseException
    {
        Exception e;
        synchronized (lock)
        {
            e = pendingError;
            pendingError = null;
        }
        if (e instanceof EdiParseException)
        {
            throw (EdiParseException) e;
        }
        if (e != null)
        {
            throw new EdiParseException(e);
        }
    }

    /**
     * Reads ("Name") or writes ("Name=Value") a configuration setting.
     * Subclasses handle their settings and pass the others up; here every
     * name is unknown.
     */
    protected String getOrSetProperty(PropertyRequest property) throws EdiParseException
    {
        throw new EdiParseException(202, "Unknown config property name \"" + property.getName() + "\".");
    }

    /** Runs a configuration request such as "RecordToFile=trace.txt" and returns the value read ("" for writes). */
    public String config(String request) throws EdiParseException
    {
        return getOrSetProperty(new PropertyRequest(request));
    }

    /** Request to interrupt the operation in progress; components that can be interrupted override it. */
    public void onInterruptRequest(boolean isInterrupted)
    {
    }

    public void setGuiAvailable(boolean guiAvailable) throws EdiParseException
    {
    }

    public boolean isGuiAvailable()
    {
        return false;
    }

    /** Reports a non-fatal error of the component; components with an error event override it. */
    public void handleError(int code, String text)
    {
    }
}

package CalnoFen;

/**
 * This class is a simpler, streamlined interface to the base CipherEngine, for those clients
 * who only need to transform strings.
 * 
 * Log and progress callbacks are forwarded to the listener, if one is given.
 */
public class CipherWrapper implements ProgressListener {
    
    /** Create a new CipherWrapper with no callbacks. */
    public CipherWrapper() {
        this(null);
    }
    
    /**
     * Create a new CipherWrapper which forwards callbacks to the given listener.
     */
    public CipherWrapper(ProgressListener listener) {
        this(listener, null);
    }

    /**
     * Create a new CipherWrapper which forwards callbacks to the given listener.
     */
    public CipherWrapper(ProgressListener listener, Object holder) {
        this.listener = listener;
        try {
            engine = new KeyDerivationEngine(this, (holder == null ? this : holder));
            engine.initializing = true;
            engine.setEnabled(false);
            engine.setMode(1);
            engine.setPadding(0);
            engine.setBlockSize(2);
            engine.setPaddingEnabled(false);
            engine.setSalt(new byte[] {});
            engine.setIv(new byte[] {});
            engine.setIterations(2);
            engine.setPassword("");
            engine.setOtherInfo(new byte[] {});
            engine.setSharedInfo(new byte[] {});
            engine.setKdf("KDF2");
            engine.setOutputLength(2);
            engine.setLabel("");
            engine.setStrict(false);
            engine.setCompat(false);
        } catch(EdiParseException bogus) { }
        engine.initializing = false;
    }

    /** Transform one text item. */
    public String transform(String text) {
        try {
            return engine.processString(text);
        } catch(EdiParseException bogus) {
            throw new EngineRuntimeException(bogus);
        }
    }

    /** Forwards a log message to the listener, if any. */
    @Override
    public void report(int level, String message) {
        if(listener != null) listener.report(level, message);
    }

    /** Forwards a progress report to the listener, if any. */
    @Override
    public void report(long cooked, int part) {
        if(listener != null) listener.report(cooked, part);
    }

    /** The actual engine which is wrapped. */
    private KeyDerivationEngine engine = null;
    
    /** Listener interface, if any. */
    private ProgressListener listener = null;
    
}

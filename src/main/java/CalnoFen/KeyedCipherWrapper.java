package CalnoFen;

/**
 * This class is a simpler, streamlined interface to the KeyedCipherEngine, for those clients
 * who only need to transform strings.
 *
 * Log, detail and notice callbacks are forwarded to the listener, if one is given.
 */
public class KeyedCipherWrapper implements CipherEventSink {
    
    /** Create a new KeyedCipherWrapper with no callbacks. */
    public KeyedCipherWrapper() {
        this(null);
    }
    
    /**
     * Create a new KeyedCipherWrapper which forwards callbacks to the given listener.
     */
    public KeyedCipherWrapper(CipherEventSink listener) {
        this(listener, null);
    }

    /**
     * Create a new KeyedCipherWrapper which forwards callbacks to the given listener.
     */
    public KeyedCipherWrapper(CipherEventSink listener, Object holder) {
        this.listener = listener;
        try {
            engine = new KeyedCipherEngine(this, (holder == null ? this : holder));
            engine.initializing = true;
            engine.setEnabled(false);
        } catch(EdiParseException bogus) { }
        engine.initializing = false;
    }

    /** Transform one text item. */
    public String transformText(String text) {
        try {
            return engine.processString(text);
        } catch(EdiParseException bogus) {
            throw new EngineRuntimeException(bogus);
        }
    }

    @Override
    public void onMessage(int level, String message) {
        if(listener != null) listener.onMessage(level, message);
    }

    @Override
    public void onDetails(String where, String why, String what, String[] stack) {
        if(listener != null) listener.onDetails(where, why, what, stack);
    }

    @Override
    public void onNotice(String message) {
        if(listener != null) listener.onNotice(message);
    }

    /** The actual engine which is wrapped. */
    private KeyedCipherEngine engine = null;
    
    /** Listener interface, if any. */
    private CipherEventSink listener = null;
    
}

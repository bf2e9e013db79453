/*
 * Wraps a ParameterSetEngine behind methods that throw no checked exceptions, and relays its
 * callbacks. The constructor builds the engine with this wrapper as its event receiver and applies
 * default settings. The entry accessors read the engine's entries by key. The setters and actions
 * forward to the engine and rethrow its EdiParseException as EngineRuntimeException. Each record
 * callback goes to the listener when one is set.
 */
package CalnoFen;

public class ParameterSetWrapper implements ParameterEvents {
	
    /**
     * Created in the constructor and used by every public method after it.
     */
    private ParameterSetEngine delegate = null;
    /**
     * Optional; when it is null, engine callbacks are discarded.
     */
    private ParameterEventListener listener = null;

    
    public ParameterSetWrapper() {
        this(null);
    }
    
    public ParameterSetWrapper(ParameterEventListener listener) {
        this(listener, null);
    }
    
    public ParameterSetWrapper(ParameterEventListener listener, Object parent) {
    	this.listener = listener;
        try {
            // The wrapper is the engine's event receiver, and it is also passed as parent when
            // none is given.
            delegate = new ParameterSetEngine(this, parent != null ? parent : this);
            // Defaults are applied while initializing is set. Because an EdiParseException here is
            // swallowed, the flag is cleared after the block even when setup stopped partway.
            delegate.initializing = true;
            delegate.setActive(false);
            delegate.setBuffer(new byte[0]);
            delegate.setTimeout(0);
            delegate.setBufferSize(2048);
            delegate.setBlocking(false);
            delegate.setStartIndex(0);
            delegate.setFlag(false);
            delegate.setAutoReset(true);
            delegate.setLimit(0);
            delegate.setReadonly(false);
            delegate.setMaxEntries(0);
            delegate.setVersion(3);
        } catch (EdiParseException ignore) {
        }
        delegate.initializing = false;
    }

    
    public Object[] getKeys() {
        // Keys are read from the entries at call time, so the array reflects whatever entries
        // exist at that moment.
        return delegate.getEntries().keySet().toArray();
    }
    
    public boolean hasKey(String key) {
        return delegate.getEntries().containsKey(key);
    }
    
    /**
     * The key must name a ParameterEntry among the entries, and the value is cast without a check;
     * the four accessors below work the same way.
     */
    public int getSize(Object key) {
        return ((ParameterEntry) delegate.getEntries().get(key)).getSize();
    }
    
    public boolean isNullable(Object key) {
        return ((ParameterEntry) delegate.getEntries().get(key)).isNullable();
    }
    
    public boolean isReadOnly(Object key) {
        return ((ParameterEntry) delegate.getEntries().get(key)).isReadOnly();
    }
    
    public String getLabel(Object key) {
        return ((ParameterEntry) delegate.getEntries().get(key)).getLabel();
    }
    
    public int getPrecision(Object key) {
        return ((ParameterEntry) delegate.getEntries().get(key)).getPrecision();
    }
    
    public int getCount() {
        // The count comes from the engine's own getCount, not from the entries read by the
        // accessors above.
        return delegate.getCount();
    }
    
    public void setFlag(boolean value) {
        try {
            // EngineRuntimeException is thrown without a throws clause, so it is unchecked; every
            // forwarding method below converts EdiParseException the same way.
            delegate.setFlag(value);
        } catch (EdiParseException e) {
            throw new EngineRuntimeException(e);
        }
    }
    
    public void setLimit(int value) {
        try {
            delegate.setLimit(value);
        } catch (EdiParseException e) {
            throw new EngineRuntimeException(e);
        }
    }    
    
    public void setReadonly(boolean value) {
        try {
            delegate.setReadonly(value);
        } catch (EdiParseException e) {
             throw new EngineRuntimeException(e);
        }
    }
    
    public void addEntry(int key, String role, String obj, String value) {
        try {
            // The four values are packed into one EntryInfo before they reach the engine.
            delegate.addEntry(new EntryInfo(key, role, obj, value));
        } catch (EdiParseException e) {
            throw new EngineRuntimeException(e);
        }
    }
    
    public String translate(String template) {
        try {
            // The template goes to the engine's config, and its result is returned unchanged.
            return delegate.config(template);
        } catch (EdiParseException e) {
            throw new EngineRuntimeException(e);
        }
    }
    
    public void setQuery(String sql) {
        try {
            delegate.setQuery(sql);
        } catch (EdiParseException e) {
            throw new EngineRuntimeException(e);
        }
    }
    
    public void reset() {
        try {
            delegate.reset();
        } catch (EdiParseException e) {
            throw new EngineRuntimeException(e);
        }
    }
    
    public void writeBytes(String node, byte[] buf, int off, int len) {
        try {
            delegate.writeBytes(node, buf, off, len);
        } catch (EdiParseException e) {
            throw new EngineRuntimeException(e);
        }
    }
    
    public void beginBlock() {
        // beginBlock and endBlock forward separately, so pairing them is up to the caller.
        try {
            delegate.beginBlock();
        } catch (EdiParseException e) {
            throw new EngineRuntimeException(e);
        }
    }

    public void endBlock() {
        try {
            delegate.endBlock();
        } catch (EdiParseException e) {
            throw new EngineRuntimeException(e);
        }
    }
    
    @Override
    public void recordString(String key, int index, String value) {
        // Every record callback follows this pattern: it is forwarded unchanged when a listener
        // exists and dropped otherwise.
        if (this.listener != null)
            this.listener.recordString(key, index, value);
    }

    @Override
    public void recordBooleans(String key, int index, boolean[] value) {
        if (this.listener != null)
            this.listener.recordBooleans(key, index, value);
    }

    @Override
    public void recordBlob(String type, byte[] data, boolean flag) {
        if (this.listener != null)
            this.listener.recordBlob(type, data, flag);
    }

    @Override
    public void recordNamedString(String key, int size, String value) {
        if (this.listener != null)
            this.listener.recordNamedString(key, size, value);
    }

    @Override
    public void recordIndexedString(String key, int size, String value) {
        if (this.listener != null)
            this.listener.recordIndexedString(key, size, value);
    }

    @Override
    public void recordName(String value) {
        if (this.listener != null)
            this.listener.recordName(value);
    }

    @Override
    public void recordFullBlob(String id, byte[] data, String type,
            String size, String base, boolean[] part) {
        if (this.listener != null)
            this.listener.recordFullBlob(id, data, type, size, base, part);
    }

    @Override
    public void recordMatrix(String node, String key, String value,
            int[] index, String[] first, String[] second, String[] third) {
        if (this.listener != null)
            this.listener.recordMatrix(node, key, value, index, first, second, third);
    }

    @Override
    public void recordPair(String key, String value) {
        if (this.listener != null)
            this.listener.recordPair(key, value);
    }

}

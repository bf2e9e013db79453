/*
 * Implements RowEditor by forwarding each callback to an optional listener; with a null listener
 * every callback does nothing. It also owns a RowEngine that uses this wrapper as its editor, set
 * up with case sensitivity, trimming and quoting turned off. decryptString passes a string to that
 * engine and rethrows its EdiParseException as the unchecked EngineRuntimeException.
 */
package CalnoFen;

public class RowEditorWrapper implements RowEditor
{
    private RowEngine engine = null;
    private RowEditor listener = null;

    /**
     * With no listener, the wrapper only serves decryptString; every RowEditor callback is
     * ignored.
     */
    public RowEditorWrapper()
    {
        this(null);
    }

    public RowEditorWrapper(RowEditor listener)
    {
        this(listener, null);
    }

    public RowEditorWrapper(RowEditor listener, Object context)
    {
        this.listener = listener;
        try
        {
            // A null context makes the wrapper itself the engine's context.
            engine = new RowEngine(this, (context == null) ? this : context);
            // configuring is true while the three settings are applied. It is reset to false after
            // the try, so it ends false even when a setting throws EdiParseException, which is
            // swallowed here.
            engine.configuring = true;
            engine.setCaseSensitive(false);
            engine.setTrimmed(false);
            engine.setQuoted(false);
        }
        catch (EdiParseException ex) {}
        engine.configuring = false;
    }

    public String decryptString(String command)
    {
        // The caller gets the engine's decrypted result unchanged; parse failures surface as
        // EngineRuntimeException, with the original exception passed to it.
        try{return engine.decrypt(command);}
        catch (EdiParseException exception){throw new EngineRuntimeException(exception);}
    }

    @Override
    public void addColumn(String name, String type, int size, String role)
    {
        // Every override uses this null check and passes its arguments through unchanged.
        if (listener != null)
            listener.addColumn(name, type, size, role);
    }

    @Override
    public void addIndex(String name, String colList, String keyList)
    {
        if (listener != null)
            listener.addIndex(name, colList, keyList);
    }

    @Override
    public void clear()
    {
        if (listener != null)
            listener.clear();
    }

    @Override
    public void updateColumn(String name, String type, int size, String role)
    {
        if (listener != null)
            listener.updateColumn(name, type, size, role);
    }

    @Override
    public void setParam(int index, String value)
    {
        if (listener != null)
            listener.setParam(index, value);
    }

    @Override
    public void setValue(String name, String value)
    {
        if (listener != null)
            listener.setValue(name, value);
    }

    @Override
    public void addRow(String schema, String table, String filter, String action)
    {
        if (listener != null)
            listener.addRow(schema, table, filter, action);
    }

    @Override
    public void updateRow(String schema, String table, String filter)
    {
        if (listener != null)
            listener.updateRow(schema, table, filter);
    }

    @Override
    public void deleteRow(String schema, String table, String filter)
    {
        if (listener != null)
            listener.deleteRow(schema, table, filter);
    }

    @Override
    public void removeKey(String name)
    {
        if (listener != null)
            listener.removeKey(name);
    }

    @Override
    public void updateRowWith(String schema, String table, String filter, String action)
    {
        if (listener != null)
            listener.updateRowWith(schema, table, filter, action);
    }

    @Override
    public void addPart(int position, String type, int length, String key, String trueText, String falseText, String repeatCount, int schema)
    {
        if (listener != null)
            listener.addPart(position, type, length, key, trueText, falseText, repeatCount, schema);
    }
}

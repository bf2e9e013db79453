/*
 * Adapts a CryptoEngine for callers that may or may not supply an EntryWriter. The constructor
 * builds the engine with this object as its listener, so callbacks the engine raises on it reach
 * the methods below. Those methods pass each callback on to the writer, or drop it when no writer
 * was given. encryptString, setEncryptedFields and decryptString hand work to the engine and turn
 * its checked EdiParseException into EngineRuntimeException, so callers need no throws clause.
 */
package CalnoFen;

public class CryptoWrapper implements EntryListener
{
    private CryptoEngine crypto = null;
    private EntryWriter listener = null;

    public CryptoWrapper()
    {
        this(null);
    }

    public CryptoWrapper(EntryWriter listener)
    {
        this(listener, null);
    }

    public CryptoWrapper(EntryWriter listener, Object context)
    {
        this.listener = listener;
        try
        {
            // A null context falls back to this wrapper, so the engine always receives a non-null
            // context object.
            crypto = new CryptoEngine(this, (context == null) ? this : context);
            // The flag is true only while the defaults below are applied. It is reset after the
            // try block, which happens even when a setter throws EdiParseException, because the
            // catch swallows it.
            crypto.configuring = true;
            crypto.setCompress(false);
            crypto.setHost("");
            crypto.setSecure(false);
            crypto.setUser("");
            crypto.setPassword("");
            crypto.setSalt("");
            crypto.setIv("");
            // The defaults start from "3DES" with "sha-256" digests, no compression, no secure
            // flag and mode 0; every other text option is an empty string.
            crypto.setAlgorithm("3DES");
            crypto.setKeyFile("");
            crypto.setKeyPassword("");
            crypto.setMode(0);
            crypto.setPadding("");
            crypto.setProvider("");
            crypto.setCharset("");
            crypto.setSeparator("");
            crypto.setPrefix("");
            crypto.setSuffix("");
            crypto.setHeader("");
            crypto.setFooter("");
            crypto.setStart("");
            crypto.setEnd("");
            crypto.setLabel("");
            crypto.setDebug(false);
            crypto.setTag("");
            crypto.setNonce("");
            crypto.setCertificate("");
            crypto.setFormat("");
            crypto.setEncoding("");
            crypto.setDelimiter("");
            crypto.setCipher("");
            crypto.setStrict(false);
            crypto.setVerbose(false);
            crypto.setOutput("");
            crypto.setInput("");
            crypto.setAlias("");
            crypto.setFlush(false);
            crypto.setSignature("");
            crypto.setHashAlgorithm("sha-256"); // Selects message digest algorithm
            crypto.setIterations(0);
            crypto.setModeName("");
            crypto.setKeySource("");
            // This is the only non-zero number among the defaults; iterations and mode stay 0.
            crypto.setLineLength(60);
            crypto.setNewLine("");
            crypto.setComment("");
            crypto.setKeyId("");
        }
        catch (EdiParseException ex) {}
        crypto.configuring = false;
    }

    public void encryptString(String command)
    {
        // Wraps the command text in a CryptoRequest and runs it on the shared engine; the checked
        // exception is rethrown unchecked.
        try{crypto.run(new CryptoRequest(command));}
        catch (EdiParseException exception){throw new EngineRuntimeException(exception);}
    }

    public void setEncryptedFields(int code, String first, String second, String third)
    {
        // Takes the same path as encryptString, but the request is built from a numeric code and
        // three strings.
        try{crypto.run(new CryptoRequest(code, first, second, third));}
        catch (EdiParseException exception){throw new EngineRuntimeException(exception);}
    }

    public String decryptString(String text)
    {
        // This is the only call here that returns the engine's result directly.
        try{return crypto.decrypt(text);}
        catch (EdiParseException exception){throw new EngineRuntimeException(exception);}
    }

    @Override
    public void writeField(int level, String value)
    {
        // Every callback checks the writer first, so a wrapper built without one discards the
        // event.
        if (listener != null)
            listener.writeField(level, value);
    }

    @Override
    public void writeNamedField(int level, String value)
    {
        if (listener != null)
            listener.writeNamedField(level, value);
    }

    @Override
    public void writeAttribute(int level, String value)
    {
        if (listener != null)
            listener.writeAttribute(level, value);
    }

    @Override
    public void writeFlags(String value, boolean bits[])
    {
        if (listener != null)
            listener.writeFlags(value, bits);
    }

    @Override
    public void writeEntry(String A, String B, String C, String D, String E, boolean U)
    {
        if (listener != null)
            listener.writeEntry(A, B, C, D, E, U);
    }

    @Override
    public void writeBinaryEntry(byte data[], String first, String second, String third, boolean flags[])
    {
        if (listener != null)
            listener.writeBinaryEntry(data, first, second, third, flags);
    }

    @Override
    public void writeLine(String value)
    {
        if (listener != null)
            listener.writeLine(value);
    }

    @Override
    public void writeBinary(int code, long position, int length, byte data[])
    {
        if (listener != null)
            listener.writeBinary(code, position, length, data);
    }
}

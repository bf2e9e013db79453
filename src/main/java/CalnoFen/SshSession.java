/*
 * Wraps a SessionCore configured with default settings and exposes text, request and config
 * commands, turning any EdiParseException into an EngineRuntimeException. As the session's
 * document handler, it receives callbacks and forwards each one, with its arguments unchanged, to
 * a matching method of an optional ReportSink. With no listener, every callback is ignored.
 */
package CalnoFen;

public class SshSession implements EdiDocumentHandler {

    private SessionCore session = null;
    private ReportSink listener = null;

    public SshSession() {
        this(null);
    }

    public SshSession(ReportSink listener) {
        this(listener, null);
    }

    /**
     * When session is null, this object is passed to SessionCore in its place.
     */
    public SshSession(ReportSink listener, Object session) {
        this.listener = listener;
        try {
            this.session = new SessionCore(this, (session == null) ? this : session);
            // The initializing flag is raised while defaults are applied and lowered afterwards,
            // even when a setter throws.
            this.session.initializing = true;
            // An EdiParseException from any of these setters is swallowed, so the defaults after
            // it are skipped.
            this.session.setActive(false);
            // Defaults are inactive, mode 0, no remote host, port 0 and timeout 60.
            this.session.setMode(0);
            this.session.setRemoteHost("");
            this.session.setRemotePort(0);
            this.session.setTimeout(60);
        } catch (EdiParseException e) {
        }
        this.session.initializing = false;
    }

    public void sendText(String text) {
        try {
            // Failures surface as an unchecked EngineRuntimeException wrapping the original.
            session.send(new SessionCommand(text));
        } catch (EdiParseException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    public void sendRequest(int rawCode, String data, String pattern, String collector) {
        try {
            session.send(new SessionCommand(rawCode, data, pattern, collector));
        } catch (EdiParseException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    /**
     * Returns whatever the session's config call returns for the command string.
     */
    public String execute(String command) {
        try {
            return session.config(command);
        } catch (EdiParseException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    /**
     * Each handler callback below does nothing without a listener; this one becomes beginElement.
     */
    @Override
    public void writeTextField(int code, String text) {
        if (listener != null) {
            listener.beginElement(code, text);
        }
    }

    @Override
    public void writeNamedField(String name, int size, String fieldText) {
        if (listener != null) {
            listener.addNote(name, size, fieldText);
        }
    }

    /**
     * writeTextValue pairs with endElement, mirroring writeTextField and beginElement.
     */
    @Override
    public void writeTextValue(int code, String text) {
        if (listener != null) {
            listener.endElement(code, text);
        }
    }

    @Override
    public void writeNote(int code, String text) {
        if (listener != null) {
            listener.emptyElement(code, text);
        }
    }

    @Override
    public void writeAttribute(int code, String text, String value) {
        if (listener != null) {
            listener.setAttribute(code, text, value);
        }
    }

    @Override
    public void writeRange(int range, int index, int startOffset, int streamPosition) {
        if (listener != null) {
            listener.setLayout(range, index, startOffset, streamPosition);
        }
    }

    /**
     * Binary fields go to setHeaderStyle and binary values to setRowStyle, with every argument
     * passed through.
     */
    @Override
    public void writeBinaryField(int code, String extraText, int size, byte[] data, boolean use8bitCharset, boolean append) {
        if (listener != null) {
            listener.setHeaderStyle(code, extraText, size, data, use8bitCharset, append);
        }
    }

    @Override
    public void writeBinaryValue(int code, String extraText, int size, byte[] data, boolean use8bitCharset, boolean append) {
        if (listener != null) {
            listener.setRowStyle(code, extraText, size, data, use8bitCharset, append);
        }
    }

    /**
     * flush is forwarded as endAttributes.
     */
    @Override
    public void flush() {
        if (listener != null) {
            listener.endAttributes();
        }
    }

    @Override
    public void onData(byte[] data, String type, String kind, String cid, boolean[] flags) {
        if (listener != null) {
            listener.writeDetail(data, type, kind, cid, flags);
        }
    }

    /**
     * Status text goes to the listener's writeText.
     */
    @Override
    public void onStatus(String text) {
        if (listener != null) {
            listener.writeText(text);
        }
    }

    @Override
    public void writeNumberField(String name, int typeIndex, int byteSize) {
        if (listener != null) {
            listener.writeColumn(name, typeIndex, byteSize);
        }
    }

    @Override
    public void writeIntField(String text, int value) {
        if (listener != null) {
            listener.writeValue(text, value);
        }
    }
}

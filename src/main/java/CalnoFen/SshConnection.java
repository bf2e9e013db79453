/*
 * Front object over an SshClientCore. The constructor creates the core with this object as event
 * sink and applies fixed defaults, and executeCommand passes text to the core's config call. Every
 * on* callback from the core is forwarded to an optional SshEventListener, and with no listener
 * the events are dropped. A checked EdiParseException from config surfaces as the unchecked
 * EngineRuntimeException.
 */
package CalnoFen;

public class SshConnection implements SshEventSink {

    private SshClientCore session = null;
    private SshEventListener listener = null;

    public SshConnection() {
        this(null);
    }

    public SshConnection(SshEventListener listener) {
        this(listener, null);
    }

    /**
     * The session argument is passed as the core's second constructor argument, defaulting to this
     * connection when null.
     */
    public SshConnection(SshEventListener listener, Object session) {
        this.listener = listener;
        try {
            this.session = new SshClientCore(this, (session == null) ? this : session);
            // initializing is raised while the defaults are applied and lowered afterwards,
            // whether or not one of the setters threw.
            this.session.initializing = true;
            this.session.setActive(false);
            this.session.setMode(0);
            // The defaults are inactive, mode 0, auth mode 2, port 22, timeout 60, no host or
            // user, compression "none,zlib", and a list of CTR, GCM and ChaCha20-Poly1305 ciphers.
            this.session.setAuthMode(2);
            ((SecureShellBase) this.session).setCompressionAlgorithms("none,zlib");
            ((SecureShellBase) this.session).setEncryptionAlgorithms("aes256-ctr,aes192-ctr,aes128-ctr,3des-ctr,aes256-gcm@openssh.com,aes128-gcm@openssh.com,chacha20-poly1305@openssh.com");
            ((SecureShellBase) this.session).setMacAlgorithms("");
            this.session.setSshHost("");
            this.session.setSshPort(22);
            this.session.setSshUser("");
            this.session.setTimeout(60);
        } catch (EdiParseException e) {
        }
        this.session.initializing = false;
    }

    public String executeCommand(String command) {
        try {
            // Whatever config returns is passed straight back to the caller.
            return session.config(command);
        } catch (EdiParseException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    @Override
    public void onStatus(int i, String s) {
        if (listener != null) {
            // Callbacks keep their arguments and order but change names. Status, named, warning,
            // error and detail go to log* methods; the rest go to write* methods.
            listener.logStatus(i, s);
        }
    }

    @Override
    public void onNamed(String s, int i, String s1) {
        if (listener != null) {
            listener.logNamed(s, i, s1);
        }
    }

    @Override
    public void onWarning(int i, String s) {
        if (listener != null) {
            listener.logWarning(i, s);
        }
    }

    @Override
    public void onError(int i, String s) {
        if (listener != null) {
            listener.logError(i, s);
        }
    }

    @Override
    public void onDetail(int i, String s, String s1) {
        if (listener != null) {
            listener.logDetail(i, s, s1);
        }
    }

    @Override
    public void onRecordSet(String s, int i, int i1, int i2, int i3, int i4, int i5, int i6, boolean[] bln) {
        if (listener != null) {
            // All nine record-set values, including the boolean array, are passed on as received.
            listener.writeRecordSet(s, i, i1, i2, i3, i4, i5, i6, bln);
        }
    }

    @Override
    public void onLine(String s) {
        if (listener != null) {
            listener.writeLine(s);
        }
    }

    @Override
    public void onBytes(String s, byte[] bytes, boolean bln) {
        if (listener != null) {
            // The flag passes through as is; this class interprets no event payload.
            listener.writeBytes(s, bytes, bln);
        }
    }

    @Override
    public void onTrailer(String s) {
        if (listener != null) {
            listener.writeTrailer(s);
        }
    }

    @Override
    public void onHeader(String s) {
        if (listener != null) {
            listener.writeHeader(s);
        }
    }

    @Override
    public void onEntry(String s, String s1, String s2, int i, String s3, int i1, boolean[] bln) {
        if (listener != null) {
            listener.writeEntry(s, s1, s2, i, s3, i1, bln);
        }
    }

    @Override
    public void onFooter(String s) {
        if (listener != null) {
            listener.writeFooter(s);
        }
    }

    @Override
    public void onChunk(String s, String s1, byte[] bytes, boolean[] bln) {
        if (listener != null) {
            listener.writeChunk(s, s1, bytes, bln);
        }
    }

    @Override
    public void onPart(String string, String string1, byte[] bytes) {
          if (listener != null) {
            // onPart and onList keep the same null check, so a connection without a listener
            // ignores them like every other event.
            listener.writePart(string, string1, bytes);
        }
    }

    @Override
    public void onList(String[] stringarr) {
       if (listener != null) {
            listener.writeList(stringarr);
        }
    }

    @Override
    public void onGroup(String s, String s1, String s2, String[] stringarr, boolean bln) {
        if (listener != null) {
            listener.writeGroup(s, s1, s2, stringarr, bln);
        }
    }

    @Override
    public void onEnvelope(byte[] bytes, String s, String s1, String s2, String s3, String s4, boolean[] bln) {
        if (listener != null) {
            listener.writeEnvelope(bytes, s, s1, s2, s3, s4, bln);
        }
    }

    @Override
    public void onLabel(String s) {
        if (listener != null) {
            listener.writeLabel(s);
        }
    }
}

/*
 * Runs one data transfer over a socket. It either listens for the peer to connect or connects out,
 * then sends a byte array or an input stream's contents, or writes received bytes to an output
 * stream, optionally through a CompressionCodec. An integer state drives the work: 0 idle, 1
 * started, 2 connecting, 3 connected, 4 and 5 data queued before and after connect, 6 and 7
 * receive requested before and after connect, and 8 finished. start must come first; it launches a
 * worker thread that runs runSendLoop inside a block synchronized on super.lock, and the
 * connection callbacks notify that lock as the state moves. Status, log and progress events go to
 * the ReplyLogger, and destroy nulls it, which ends the worker loop.
 */
package CalnoFen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class DataConnection extends SocketComponent
{
    /**
     * Receives the forwarded events. It is null after destroy, which makes later destroy calls
     * no-ops and ends the worker loop.
     */
    private ReplyLogger listener;
    /**
     * Bytes queued by setDataToSend. They are sent once in state 5 and then cleared; when this is
     * null in state 5, inputStream is sent instead.
     */
    private byte[] pendingData;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * True means the thread waits for the peer to connect by listening; false means it connects
     * out. start sets this.
     */
    private boolean isAsync;
    private boolean modeZEnabled;
    /**
     * Kept on a 0..9 scale and mapped onto the codec's scale as level / 9 * 6, truncated. The
     * default 7 gives 4, 9 gives 6 and 1 gives 0.
     */
    private int compressionLevel;
    private CompressionCodec compressor;
    /**
     * The thread running runSendLoop. It is null before start, after a failed start and after the
     * loop exits.
     */
    private Thread worker;
    private int state;
    /**
     * Running offset reported in progress events for both directions. It counts uncompressed bytes
     * and starts at resumeOffset when the worker begins with a positive offset.
     */
    private long bytesSent;
    /**
     * Reset to 0 when the worker loop exits, so it only applies to the next start if it is set
     * again.
     */
    private long resumeOffset;
    /**
     * Error recorded during a transfer. A nonzero code ends the transfer and is handed to
     * notifyError with errorMessage.
     */
    private int errorCode;
    private String errorMessage;
    
    /**
     * The Object argument passes unchanged to the base class. Data mode is raw: no line splitting,
     * an empty end-of-line marker and a 64 KiB input buffer.
     */
    public DataConnection(final ReplyLogger listener, final Object array) {
        super(array);
        this.listener = null;
        this.pendingData = null;
        this.inputStream = null;
        this.outputStream = null;
        this.isAsync = true;
        this.modeZEnabled = false;
        this.compressionLevel = 7;
        this.compressor = null;
        this.worker = null;
        this.state = 0;
        this.bytesSent = 0L;
        this.resumeOffset = 0L;
        this.errorCode = 0;
        this.errorMessage = "";
        this.listener = listener;
        this.setSingleLineMode(false);
        this.setEol(super.emptyData);
        this.setInBufferSize(65536);
    }
    
    /**
     * Enabling creates a codec at the mapped level and reasserts raw mode. Disabling closes any
     * existing codec and drops it.
     */
    public void setModeZEnabled(final boolean enabled) {
        this.modeZEnabled = enabled;
        if (this.modeZEnabled) {
            this.compressor = new CompressionCodec();
            this.compressor.setCompressionLevel((int)(this.compressionLevel / 9.0 * 6.0));
            this.setSingleLineMode(false);
            this.setEol(super.emptyData);
        }
        else if (this.compressor != null) {
            this.compressor.close();
            this.compressor = null;
        }
    }
    
    public int getCompressionLevel() {
        return this.compressionLevel;
    }
    
    /**
     * Updates a live codec straight away. With no codec, the stored level is applied when
     * setModeZEnabled(true) creates one.
     */
    public void setCompressionLevel(final int level) {
        this.compressionLevel = level;
        if (this.compressor != null) {
            this.compressor.setCompressionLevel((int)(this.compressionLevel / 9.0 * 6.0));
        }
    }
    
    public long getResumeOffset() {
        return this.resumeOffset;
    }
    
    public void setResumeOffset(final long startOffset) {
        this.resumeOffset = startOffset;
    }
    
    /**
     * Builds the worker thread first, but starts it only after listening (async) or a synchronous
     * outgoing connect succeeds. If socket setup throws EdiParseException, the thread never
     * starts, the field is cleared and the exception propagates.
     */
    public void start(final boolean isAsync) {
        this.isAsync = isAsync;
        this.state = 1;
        try {
            (this.worker = ThreadHelper.create(new Runnable() {
                @Override
                public void run() {
                    DataConnection.this.runSendLoop();
                }
            })).setDaemon(daemonThreads);
            if (this.isAsync) {
                this.setAcceptData(false);
                this.setListening(true);
            }
            else {
                this.setAcceptData(false);
                this.connectSocket(true, false);
            }
            this.worker.start();
        }
        catch (EdiParseException e) {
            this.worker = null;
            throw e;
        }
    }
    
    /**
     * If already connected (state 3), this moves straight to sending (5). Otherwise it parks in 4,
     * which onConnected later turns into 5.
     */
    @Override
    public void setDataToSend(final byte[] data) {
        this.pendingData = data;
        this.state = ((this.state != 3) ? 4 : 5);
    }
    
    /**
     * When connected (state 3), this goes straight to receiving (7) and enables data acceptance.
     * Otherwise it parks in 6 until onConnected.
     */
    public void onDataEnd() {
        this.state = ((this.state != 3) ? 6 : 7);
        if (this.state == 7) {
            this.startReceiving();
        }
    }
    
    /**
     * The listener check makes repeat calls return at once. It stops listening, marks state 8,
     * disconnects, and closes both streams, ignoring close errors and nulling each field either
     * way.
     */
    public void destroy() {
        if (this.listener == null) {
            return;
        }
        this.logDebug("Destroying the DI immediately. Closing input and output stream.");
        if (this.isListening()) {
            this.setListening(false);
            this.logDebug("Destroying the DI immediately. Stop listening for DI.");
        }
        this.listener = null;
        this.state = 8;
        this.setConnected(false);
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            }
            catch (Exception ex) {}
            finally {
                this.inputStream = null;
            }
        }
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            }
            catch (Exception ex2) {}
            finally {
                this.outputStream = null;
            }
        }
    }
    
    public boolean isIdle() {
        return this.state == 0;
    }
    
    /**
     * True while connecting (2) or connected with no transfer chosen yet (3).
     */
    public boolean isActive() {
        return this.state == 3 || this.state == 2;
    }
    
    /**
     * True only in state 5, which is set when data to send is queued while connected.
     */
    public boolean isReceiving() {
        return this.state == 5;
    }
    
    public void setInputStream(final InputStream inputStream) {
        this.inputStream = inputStream;
    }
    
    public void setOutputStream(final OutputStream outputStream) {
        this.outputStream = outputStream;
    }
    
    /**
     * Clearing the error (null) wakes waiters on super.lock and signals it with 1.
     */
    @Override
    public void setLastError(final EdiParseException error) {
        super.setLastError(error);
        if (error == null) {
            synchronized (super.lock) {
                SocketHelper.notifyLock(super.lock);
                SocketHelper.signalLock(super.lock, 1);
            }
        }
    }
    
    @Override
    public void onException(final Exception e) {
        if (e == null) {
            return;
        }
        if (this.listener != null) {
            this.listener.onException(e);
        }
    }
    
    @Override
    protected boolean isDisconnected() {
        return !this.isConnected();
    }
    
    /**
     * Called with an accepted socket while listening. The recorded remote host is normally the
     * peer address. The listener's remote host is recorded instead only when the peer address
     * equals the listener's server address, differs from that remote host, and the listener forces
     * it. The socket is attached as not secure and then connected.
     */
    @Override
    protected boolean registerSocket(final Socket socket) {
        this.logDebug("Begin registerSocket");
        final String dstIP = SocketHelper.getRemoteAddress(socket);
        if (dstIP.equals(this.listener.getServerAddress()) && !dstIP.equals(this.listener.getRemoteHost()) && this.listener.isRemoteHostForced()) {
            this.setRemoteHost(this.listener.getRemoteHost());
        }
        else {
            this.setRemoteHost(dstIP);
        }
        this.setRemotePort(SocketHelper.getRemotePort(socket));
        this.setSecure(false);
        this.attachSocket(socket);
        this.connectSocket(true, false);
        this.logDebug("End registerSocket");
        return true;
    }
    
    @Override
    protected void onConnecting(final Object obj) {
        this.state = 2;
    }
    
    /**
     * On success this resolves a queued intent: 6 becomes 7 (receive), 4 becomes 5 (send), and
     * anything else becomes 3. Receiving starts at once in state 7, and waiters on super.lock are
     * woken so the worker sees the new state. A nonzero code ends the transfer in state 8.
     */
    @Override
    public void onConnected(final int code, final String text) {
        if (code == 0) {
            if (this.state == 6) {
                this.state = 7;
            }
            else if (this.state == 4) {
                this.state = 5;
            }
            else {
                this.state = 3;
            }
            this.logVerb("DI connected.");
            if (this.state == 7) {
                this.startReceiving();
            }
            synchronized (super.lock) {
                SocketHelper.notifyLock(super.lock);
            }
        }
        else {
            this.logVerb("DI failed to connect. " + text);
            this.state = 8;
        }
    }
    
    /**
     * Releases the codec. If a receive was in progress, it closes the output file and reports the
     * end of the receive (direction 0) with the stored error. Then state 8 and destroy stop the
     * worker loop, and lock waiters are woken.
     */
    @Override
    public void onDisconnected(final int code, final String text) {
        if (this.compressor != null) {
            this.compressor.close();
            this.compressor = null;
        }
        if (this.state == 7) {
            try {
                if (this.outputStream != null) {
                    this.outputStream.close();
                }
            }
            catch (IOException e) {
                this.onStatus(305, "Filed to close receiving file stream.");
            }
            this.outputStream = null;
            this.notifyError(0, this.errorCode, this.errorMessage);
        }
        this.state = 8;
        this.logVerb("DI disconnected.");
        this.destroy();
        synchronized (super.lock) {
            SocketHelper.notifyLock(super.lock);
        }
    }
    
    @Override
    public void onDataReceived(byte[] data, final boolean isTextMode) {
        // Data is ignored outside state 7. A block is decompressed when a codec is set, so offsets
        // and the file both see uncompressed bytes.
        if (this.state != 7) {
            return;
        }
        if (this.compressor != null) {
            data = this.compressor.decompress(data, 0, data.length);
        }
        // For example, when the worker started with resumeOffset 100, a 50-byte first block is
        // reported at offset 150.
        this.bytesSent += data.length;
        try {
            this.outputStream.write(data, 0, data.length);
            this.notifyData(0, this.bytesSent, data);
        }
        catch (IOException e) {
            final String errormsg = "Can't write to LocalFile: " + EdiParseException.getMessage2(e);
            this.errorCode = 206;
            this.errorMessage = "Error on receiving data: " + errormsg;
            this.onStatus(this.errorCode, this.errorMessage);
        }
        finally {
            // A nonzero errorCode ends the receive here: the file is closed, the end is reported
            // with the error and the connection is destroyed.
            if (this.errorCode != 0) {
                try {
                    this.outputStream.close();
                }
                catch (IOException e2) {
                    this.onStatus(305, "Filed to close receiving file stream.");
                }
                this.outputStream = null;
                this.notifyError(0, this.errorCode, this.errorMessage);
                this.destroy();
            }
        }
    }
    
    /**
     * These callbacks pass events to the listener with this connection as the source, and they
     * drop events once destroy has cleared the listener.
     */
    @Override
    public void onStatus(final int code, final String text) {
        if (this.listener != null) {
            this.listener.onDataStatus(this, code, text);
        }
    }
    
    @Override
    public void onStateChanged(final int code) {
        // The base class handles the state change before the listener hears of it.
        super.onStateChanged(code);
        if (this.listener != null) {
            this.listener.onDataStateChanged(this, code);
        }
    }
    
    @Override
    public void onInfo(final String message) {
        if (this.listener != null) {
            this.listener.onDataInfo(this, message);
        }
    }
    
    @Override
    public void onLog(final int severity, final String message, final String prefix) {
        if (this.listener != null) {
            this.listener.onDataLog(this, severity, message, prefix);
        }
    }
    
    /**
     * Event code 0 marks a receive start and 1 a send start, the same values used as the direction
     * argument of notifyData and notifyError.
     */
    public void notifyProgress(final int eventCode) {
        if (this.listener != null) {
            this.listener.onTransferStarted(eventCode);
        }
    }
    
    public void notifyData(final int direction, final long offset, final byte[] block) {
        if (this.listener != null) {
            this.listener.onTransferProgress(direction, offset, block);
        }
    }
    
    public void notifyError(final int direction, final int result, final String messageHeader) {
        if (this.listener != null) {
            this.listener.onTransferFinished(direction, result, messageHeader);
        }
    }
    
    private void logVerb(final String value) {
        this.onLog(2, value, "Verb");
    }
    
    private void logDebug(final String value) {
        this.onLog(3, value, "Debug");
    }
    
    /**
     * Announces the receive with progress event 0, then turns on data acceptance last.
     */
    private void startReceiving() {
        this.logVerb("DI starting to receive data.");
        if (this.compressor != null) {
            this.logDebug("DI ModeZ enabled for receiving file. ModeZLevel = " + this.getCompressionLevel());
        }
        this.notifyProgress(0);
        this.setAcceptData(true);
    }
    
    /**
     * Worker body. Each pass dispatches on state, and a continue jumps to the loop test. That test
     * exits once state is 8, the listener is gone, or the listener reports it is disconnected.
     */
    private void runSendLoop() {
        synchronized (super.lock) {
            this.logDebug("DI starting connection...");
            // A positive resume offset seeds the counter, so progress counts from the resumed
            // position.
            if (this.resumeOffset > 0L) {
                this.bytesSent = this.resumeOffset;
            }
            do {
                switch (this.state) {
                    case 8: {
                        // This break leaves only the switch; the loop test then sees state 8 and
                        // exits.
                        break;
                    }
                    case 7: {
                        // While receiving, data arrives through onDataReceived; this thread only
                        // pumps events until the state changes.
                        while (this.state == 7) {
                            this.doEvents();
                        }
                        continue;
                    }
                    case 5: {
                        // A queued byte array takes priority over the input stream. With neither
                        // present, control falls through to default and keeps pumping events.
                        if (this.pendingData != null) {
                            try {
                                this.logVerb("DI starting to send data. data is " + this.pendingData.length + " bytes");
                                this.logDebug("DI send data:\r\n" + ByteStrings.bytesToString(this.pendingData));
                                if (this.compressor != null) {
                                    this.logDebug("DI ModeZ enabled for sending data. ModeZLevel = " + this.getCompressionLevel());
                                    // The whole array is compressed as one block and goes out in a
                                    // single send.
                                    final byte[] zData = this.compressor.compress(this.pendingData, 0, this.pendingData.length);
                                    this.send(zData, 0, zData.length, 3);
                                }
                                else {
                                    this.send(this.pendingData, 0, this.pendingData.length, 3);
                                }
                                this.logDebug("DI finished sending data.");
                            }
                            catch (Exception e) {
                                this.errorCode = 204;
                                this.errorMessage = "Error on sending data: " + EdiParseException.getMessage2(e);
                                this.onStatus(this.errorCode, this.errorMessage);
                            }
                            finally {
                                // Sending an array is one-shot: on success or failure the data is
                                // dropped, and destroy sets state 8, which ends the loop.
                                this.pendingData = null;
                                this.destroy();
                            }
                            continue;
                        }
                        if (this.inputStream != null) {
                            // Cleared so that a code from earlier does not mark this file transfer
                            // as failed.
                            this.errorCode = 0;
                            this.errorMessage = "";
                            try {
                                // The chunk size follows the output buffer size, or 64 KiB when
                                // that is 0.
                                byte[] buf = new byte[(this.getOutBufferSize() == 0) ? 65536 : this.getOutBufferSize()];
                                int len = 0;
                                this.notifyProgress(1);
                                this.logVerb("DI starting to send file.");
                                if (this.compressor != null) {
                                    this.logDebug("DI ModeZ enabled for sending file. ModeZLevel = " + this.getCompressionLevel());
                                }
                                while (this.inputStream != null) {
                                    len = this.inputStream.read(buf, 0, buf.length);
                                    // Stops at end of stream (a read of 0 or less) or when the
                                    // socket has disconnected mid-file.
                                    if (len <= 0 || !this.isConnected()) {
                                        break;
                                    }
                                    if (this.compressor != null) {
                                        final byte[] zBuf = this.compressor.compress(buf, 0, len);
                                        this.send(zBuf, 0, zBuf.length, 3);
                                    }
                                    else {
                                        this.send(buf, 0, len, 3);
                                    }
                                    // Offsets count bytes read from the file, not compressed bytes
                                    // sent. For example, two full 65536-byte chunks followed by
                                    // 100 bytes report offsets 65536, 131072 and 131172.
                                    this.bytesSent += len;
                                    this.notifyData(1, this.bytesSent, super.emptyData);
                                }
                            }
                            catch (EdiParseException e2) {
                                // An EdiParseException keeps an error already recorded and
                                // otherwise supplies its own code and message. Read failures map
                                // to 303 and anything else to 204.
                                if (this.errorCode == 0) {
                                    this.errorCode = e2.getCode();
                                    this.errorMessage = e2.getMessage();
                                }
                            }
                            catch (IOException e3) {
                                this.errorCode = 303;
                                this.errorMessage = "Could not read LocalFile: " + EdiParseException.getMessage2(e3);
                            }
                            catch (Exception e4) {
                                this.errorCode = 204;
                                this.errorMessage = "Could not read LocalFile: " + EdiParseException.getMessage2(e4);
                            }
                            finally {
                                // Whatever happened, the file stream is closed, the end of the
                                // send (direction 1) is reported with the outcome, and destroy
                                // ends the loop.
                                if (this.errorCode != 0) {
                                    this.onStatus(this.errorCode, this.errorMessage);
                                }
                                this.logVerb("DI finished sending file." + ((this.errorCode == 0) ? "" : ("Error: " + this.errorMessage)));
                                try {
                                    if (this.inputStream != null) {
                                        this.inputStream.close();
                                    }
                                }
                                catch (IOException e5) {
                                    this.onStatus(305, "Failed to close sending file stream.");
                                }
                                this.inputStream = null;
                                this.notifyError(1, this.errorCode, this.errorMessage);
                                this.destroy();
                            }
                            continue;
                        }
                    }
                    default: {
                        this.doEvents();
                        continue;
                    }
                }
            } while (this.state != 8 && this.listener != null && this.listener.isConnected());
            // Leaving without state 8 means the listener disconnected first, which is recorded as
            // error 211.
            if (this.state != 8) {
                this.errorCode = 211;
                this.errorMessage = "PI disconnected";
            }
            this.logVerb("DI exit.");
            // Returns to idle (state 0, so isIdle is true), drops the worker and clears the resume
            // offset.
            this.destroy();
            this.worker = null;
            this.state = 0;
            this.resumeOffset = 0L;
        }
    }
}

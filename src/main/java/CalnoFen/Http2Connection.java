package CalnoFen;

import java.util.Vector;

/**
 * Class for communicating with HTTP server
 */
class Http2Connection {
    private SocketAdapter connection = null;
    private HeaderTable localSettings = new HeaderTable();
    private HeaderTable remoteSettings = new HeaderTable();
    private Http2Stream currentStream = null;
    private boolean prefaceSent = false;

    private int frameSize = 0x1000;
    private int padding = 0;
    private int maxConcurrentStreams = 100;
    private int initialWindowSize = 2*1024*1024;
    private int maxWindowSize = 65535;
    private int maxFrameSizeLimitValue = 16384;
    private int receiveBufferSize = 32768;

    public int connectionWindow = 65535;
    public int streamWindow = 65535;


    private String label = "";

    // timeout in seconds; 0 disables the timeout check
    private int timeout = 0;
    private long deadline = 0;

    public HeaderTable getLocalSettings() {
        return localSettings;
    }

    public HeaderTable getRemoteSettings() {
        return remoteSettings;
    }

    public int getStreamCount()
    {
        return connection.getStreamCount();
    }

    public int getFrameSize() {
        return frameSize;
    }

    public int getPadding() {
        return padding;
    }

    public int getInitialWindowSize() {
        return initialWindowSize;
    }

    public int getMaxWindowSize() {
        return maxWindowSize;
    }

    public int getMaxFrameSizeLimit() {
        return maxFrameSizeLimitValue;
    }

    public String getLabel() {
        return label;
    }

    public int getTimeout() {
        return timeout;
    }


    public void setFrameSize(int value) {
        frameSize = value;
    }

    public void setPadding(int value) {
        this.padding = value;
    }

    public void setMaxConcurrentStreams(int value)
    {
        maxConcurrentStreams = value;
    }

    public void setInitialWindowSize(int value) {
        initialWindowSize = value;
    }

    public void setMaxWindowSize(int value) {
        maxWindowSize = value;
    }

    public void setMaxFrameSizeLimit(int value) {
        maxFrameSizeLimitValue = value;
    }

    public void setReceiveBufferSize(int value) {
        receiveBufferSize = value;
    }

    public void setLabel(String value) {
        label = value;
    }

    public void setTimeout(int value) {
        timeout = value;
    }

    public boolean isPrefaceSent() {
        return prefaceSent;
    }

    Http2Connection(SocketAdapter socketAdapter) {
        connection = socketAdapter;
        reset();
    }

    public void release() {
       connection = null;
    }

    SocketAdapter getSocket() {
        return connection;
    }

    public void reset() {
        currentStream = null;
        localSettings.reset();
        remoteSettings.reset();
        frameSize = 0x1000;
        padding = 0;
        maxConcurrentStreams = 100;
        maxWindowSize = 65535;
        receiveBufferSize = 32768;
        prefaceSent = false;
        nextStreamId = 1;
        connectionWindow = 65535;
    }

    /**
     * Sends preface
     */
    public void sendPreface() {
        // writes preface
        connection.writeString ("PRI * HTTP/2.0\r\n\r\nSM\r\n\r\n");

        // writes settings frame
        SettingsFrame settingsFrame = new SettingsFrame();
        settingsFrame.setMaxConcurrentStreams(maxConcurrentStreams);
        settingsFrame.setInitialWindowSize(initialWindowSize);
        sendBytes(settingsFrame.toBytes());
        addTrailer("Send HTTP/2 Frame type is SettingsFrame(" +  settingsFrame.describe() + ").", "HTTP2");

        // writes window update frame
        ProtocolMessage frame = new ProtocolMessage();
        frame.setCode(initialWindowSize);
        sendBytes(frame.toBytes());
        addTrailer("Send HTTP/2 Frame type is WindowUpdateFrame(" +  frame.describe() + ").", "HTTP2");

        connectionWindow += initialWindowSize;

        prefaceSent = true;
    }

    private int nextStreamId = 1;

    /**
     * Opens a new stream and sends its headers
     * @param headers headers to send
     * @param isLastFrame whether this is the last frame of the stream
     */
    public void openStream(Vector headers, boolean isLastFrame) {
        currentStream = new Http2Stream(this);
        currentStream.setStreamId(nextStreamId);
        currentStream.sendHeaders(headers, isLastFrame);
        nextStreamId += 2;
    }

    /**
     * Sends data on the current stream
     * @param bytes array to take data from
     * @param offset starting offset
     * @param len number of bytes to be written
     * @param isLastFrame whether this is the last frame of the stream
     */
    public void writeStreamData(byte[] bytes, int offset, int len, boolean isLastFrame)
    {
       if (currentStream.getChannel() != null)
          currentStream.sendData(bytes, offset, len, isLastFrame);
    }

    /**
     * Checks timeout
     */
    public void checkTimeout() {
        if (timeout <= 0)
            return;

        if (System.currentTimeMillis() > deadline) {
            currentStream.handleTimeout();
        }
    }

    /**
     * Flushes data to the stream
     */
    public void flushStream() {
       if (currentStream.getChannel() != null)
            currentStream.flush();
    }

    /**
     * Restarts connection
     */
    public void reinitialize() {
        reset();
    }

    /**
     * Flushes connection
     */
    public void flushConnection() {
        connection.flush();
    }

    /**
     * Passes data to the current stream. Timeout is reset
     * @param bytes data
     * @param offset starting offset to take data from
     * @param isLastFrame whether this is the last frame of the stream
     */
    public void sendData(byte[] bytes, int offset, boolean isLastFrame)
    {
      if (timeout > 0)
          deadline = System.currentTimeMillis() + timeout * 1000;

      if ((currentStream != null) && (currentStream.getChannel() != null))
      {
           currentStream.processData(bytes, offset, isLastFrame);
      }
    }

    /**
     * Sends byte data. Timeout is reset
     * @param bytes bytes to write
     */
    public void sendBytes(byte[] bytes) {

      if (timeout > 0)
          deadline = System.currentTimeMillis() + timeout * 1000;

      writeBytes(bytes, 0, bytes.length, 1);
    }

    /**
     * Sends raw data. Timeout is reset
     * @param array bytes to write
     * @param offset starting offset to take data from
     * @param length number of bytes to write
     * @param flush flush mode passed to the connection
     */
    public void writeBytes(byte[] array, int offset, int length, int flush) {

        if (timeout > 0)
            deadline = System.currentTimeMillis() + timeout * 1000;

        connection.write(array, offset, length, flush);
    }

    /**
     * Sets socket option
     * @param option option id
     * @param value Object value
     */
    public void setOption(int option, Object value) {
        connection.setOption(option, value);
    }

    /**
     * Writes header to the trace
     */
    public void addHeader(String key, String value) {
        connection.traceHeader(key, value);
    }

    /**
     * Writes trailer to the trace
     */

    public void addTrailer(String key, String value) {
      connection.traceTrailer(key, value);
    }
}

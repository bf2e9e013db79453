package CalnoFen;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * A client connection of the remoting server: its socket, its id and remote address, and packet reading and
 * writing (a packet is a 3-byte little-endian length, a sequence byte and the payload).
 */
abstract class ClientSession
{
  private final String connectionId;
  private Socket socket;
  private DataInputStream in;
  private OutputStream out;
  private final PacketWriter output = new PacketWriter();
  private byte sequence;

  protected ClientSession(String connectionId)
  {
    this.connectionId = connectionId;
  }

  public void attach(Socket socket) throws IOException
  {
    this.socket = socket;
    this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    this.out = new BufferedOutputStream(socket.getOutputStream());
  }

  public String getConnectionId()
  {
    return connectionId;
  }

  public String getRemoteHost()
  {
    return socket == null ? "" : socket.getInetAddress().getHostAddress();
  }

  public int getRemotePort()
  {
    return socket == null ? 0 : socket.getPort();
  }

  public boolean isConnected()
  {
    return socket != null && !socket.isClosed();
  }

  /** The users that may log in to this session. */
  public abstract UserStore getUserStore();

  public abstract ServerConfig getConfig();

  /** The charset of the text the client reads. */
  public abstract Charset getCharset();

  /** The charset the packets to the client are written in. */
  public Charset getCapabilities()
  {
    return getCharset();
  }

  /** The name of the session in the log. */
  public String getConnectionName()
  {
    return connectionId + " (" + getRemoteHost() + ":" + getRemotePort() + ")";
  }

  /** Where the packets of a reply are put before flush() sends them. */
  public PacketWriter getWriter()
  {
    return output;
  }

  public PacketWriter getOutputStream()
  {
    return output;
  }

  /** Takes the sequence number of the client's command, which the reply counts on from. */
  public void setSequence(byte sequence)
  {
    this.sequence = sequence;
  }

  /** The sequence number of the next packet to send. */
  public byte getSequenceNumber()
  {
    return PacketHeader.next(sequence);
  }

  /** Takes the sequence number of the next packet to send. */
  public byte nextSequenceId()
  {
    sequence = PacketHeader.next(sequence);
    return sequence;
  }

  /** Sends the packets of the reply. */
  public void flush() throws IOException
  {
    write(output.toByteArray());
    output.reset();
  }

  /** Reads a whole packet, header included; null when the client has closed the connection. */
  public byte[] readPacket() throws IOException
  {
    byte[] header = new byte[4];
    int first = in.read();
    if (first < 0) {
      return null;
    }
    header[0] = (byte)first;
    in.readFully(header, 1, 3);
    int length = ByteReader.toUnsignedMedium(header, 0);
    byte[] packet = new byte[4 + length];
    System.arraycopy(header, 0, packet, 0, 4);
    in.readFully(packet, 4, length);
    return packet;
  }

  public void write(byte[] packets) throws IOException
  {
    out.write(packets);
    out.flush();
  }

  public InputStream getInput()
  {
    return in;
  }

  public void close()
  {
    try {
      if (socket != null) {
        socket.close();
      }
    } catch (IOException e) {
      // already closed
    }
  }
}

/*
 * Builds and parses MySQL wire-protocol data on the server side: auth switch, OK, ERR and EOF
 * packets, result set headers, column definitions, prepared-statement responses and text or binary
 * row values. Each packet method writes a payload into a PacketBuffer and hands it to buildPacket,
 * which adds the 3-byte little-endian length and the sequence byte. Integers and strings use the
 * protocol's length-encoded form, with prefix bytes 0xFB to 0xFE. A buffer passed in by the caller
 * is read in full, so it must be reset between packets, as fieldPackets and resultSetPackets do.
 * Scramble seeds are random bytes kept between 1 and 127.
 */
package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

class PacketFactory
{
  /**
   * 4194304 is 4 × 1024 × 1024 bytes.
   */
  public static int maxAllowedPacket = 4194304;
  
  public static byte[] authSwitchRequestPacket(byte sequence, byte[] authData, String pluginName)
    throws Exception
  {
    PacketBuffer buffer = new PacketBuffer();
    try
    {
      // 0xFE marks an auth switch request: the plugin name ends with a NUL, then come the auth
      // data and a trailing 0 byte.
      buffer.writeByte(254);
      writeNullTerminatedString(buffer, pluginName, MySqlCharset.DEFAULT);
      buffer.write(authData, 0, authData.length);
      buffer.writeByte(0);
      return buildPacket(buffer, sequence);
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap(new ErrorInfo(MessageCatalog.format("Error creating auth switch request packet.")));
    }
  }
  
  public static byte[] okPacket(byte sequence, int affectedRows, int insertId, int warningCount, String message, boolean moreResults, Charset charset)
  {
    PacketBuffer buffer = new PacketBuffer();
    try
    {
      // The OK header is written as length-encoded 0, which is one 0x00 byte.
      writeLengthEncodedInt(buffer, 0L);
      writeLengthEncodedInt(buffer, affectedRows);
      writeLengthEncodedInt(buffer, insertId);
      // Status 2 is the autocommit flag; 0x8 adds "more results exist" for multi-result replies.
      int status = 2;
      if (moreResults) {
        status |= 0x8;
      }
      buffer.writeShort(status);
      buffer.writeShort(warningCount);
      if (message == null) {
        // With no message given, affectedRows 3 and warningCount 0 give "Records: 3 Warnings: 0".
        message = String.format("Records: %d Warnings: %d", new Object[] { Integer.valueOf(affectedRows), Integer.valueOf(warningCount) });
      }
      writeLengthEncodedString(buffer, message, charset);
      return buildPacket(buffer, sequence);
    }
    catch (Exception e) {}
    // If building fails, a fixed prebuilt packet is returned instead of throwing.
    return new byte[] { 7, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0 };
  }
  
  public static byte[] errorPacket(byte sequence, ErrorCode error, Charset charset)
  {
    PacketBuffer buffer = new PacketBuffer();
    try
    {
      // ERR layout: 0xFF, a 2-byte error code, the '#' marker (35), the SQL state, then the
      // message.
      buffer.writeByte(255);
      buffer.writeShort(error.getCode());
      buffer.writeByte(35);
      buffer.writeString(error.getSqlState(), charset);
      buffer.writeString(error.getMessage(), charset);
      return buildPacket(buffer, sequence);
    }
    catch (Exception e) {}
    // If building fails, a fixed prebuilt error packet is returned.
    return new byte[] { 10, 0, 0, 1, -1, 23, 4, 35, 48, 56, 83, 48, 49, 0 };
  }
  
  public static byte[] eofPacket(PacketBuffer buffer, byte sequence, int warningCount, int status, boolean moreResults)
    throws RequestException
  {
    try
    {
      // EOF layout: 0xFE, a 2-byte warning count, then the 2-byte status; moreResults adds the 0x8
      // flag to the caller's status.
      buffer.writeByte(254);
      buffer.writeShort(warningCount);
      if (moreResults) {
        status |= 0x8;
      }
      buffer.writeShort(status);
      return buildPacket(buffer, sequence);
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap(e, new ErrorInfo(MessageCatalog.format("Error creating EOF packet.")));
    }
  }
  
  public static void writeRows(PacketWriter writer, QueryResultSet resultSet, int mode, Charset charset)
    throws Exception
  {
    writeRowsWithEncoder(writer, resultSet, mode, charset, null);
  }
  
  public static void writeRowsWithEncoder(PacketWriter writer, QueryResultSet resultSet, int mode, Charset charset, LengthEncodedWriter encoder)
    throws Exception
  {
    // resultSet.isDirty() chooses the binary row format; otherwise each value is sent as text.
    boolean binary = resultSet.isDirty();
    int offset = 2;
    int columnCount = resultSet.getColumnCount();
    // The binary null bitmap starts at bit offset 2. For 10 columns it takes (10+7+2)/8 = 2 bytes,
    // and column 7 sets byte (7+2)/8 = 1, bit (7+2)%8 = 1.
    int bitmapLength = (columnCount + 7 + offset) / 8;
    byte[] nullBitmap = null;
    if (binary)
    {
      nullBitmap = new byte[bitmapLength];
      // A binary row begins with a 0x00 header byte, then the bitmap.
      writer.writeByte(0);
      for (int column = 0; column < columnCount; column++) {
        if (resultSet.getValueAt(column) == null)
        {
          int index = (column + offset) / 8;
          int bit = (column + offset) % 8;
          nullBitmap[index] = ((byte)(nullBitmap[index] | 1 << bit));
        }
      }
      writer.writeBytes(nullBitmap);
    }
    for (int column = 0; column < columnCount; column++)
    {
      Item item = resultSet.getColumn(column);
      if (binary) {
        BinaryRowWriter.writeValue(item.getType(), writer, charset, column, resultSet);
      } else if ((mode == -1) && (item.getType() == 252)) {
        byte[] bytes = (byte[])resultSet.getValueAt(column);
        if (bytes != null)
        {
          writeLengthEncodedInt(writer, bytes.length);
          writer.writeBytes(bytes);
        }
        else
        {
          writeNull(writer);
        }
      }
      else
      {
        // The value is written in the finally block, so if getStringValue throws, a NULL marker is
        // still written before the exception propagates.
        String value = null;
        try
        {
          value = resultSet.getStringValue(mode, column);
        }
        finally
        {
          if (value == null) {
            writeNull(writer);
          } else if (encoder != null) {
            encoder.writeString(writer, value);
          } else {
            writeLengthEncodedString(writer, value, charset);
          }
        }
      }
    }
  }
  
  public static byte[] resultSetHeaderPacket(PacketBuffer buffer, byte sequence, int columnCount, int[] extra)
    throws RequestException
  {
    try
    {
      writeLengthEncodedInt(buffer, columnCount);
      if ((extra != null) && (extra.length == 1)) {
        writeLengthEncodedInt(buffer, extra[0]);
      }
      return buildPacket(buffer, sequence);
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap(e, new ErrorInfo(MessageCatalog.format("Error creating result set header packet.")));
    }
  }
  
  public static byte[] fieldPackets(byte sequence, ArrayItemCollection items, boolean moreResults, Charset charset, int mode)
    throws RequestException
  {
    PacketBuffer packets = new PacketBuffer();
    try
    {
      PacketBuffer buffer = new PacketBuffer();
      // Each column definition takes the next sequence number and the EOF takes the one after the
      // last column. For example, sequence 2 with 3 items gives columns 2, 3, 4 and EOF 5.
      for (int index = 0; index < items.size(); index++)
      {
        Item item = items.getItem(index);
        byte current = sequence++;
        byte[] packet = fieldPacket(buffer, current, item, null, true, charset);
        packets.writeBytes(packet);
        // buildPacket frames the whole buffer, so it is cleared before the next column is written.
        buffer.reset();
      }
      byte next = (byte)(sequence + 1);
      byte[] eof = eofPacket(buffer, sequence, 0, 0, moreResults);
      packets.writeBytes(eof);
      return packets.toByteArray();
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap(e, new ErrorInfo(MessageCatalog.format("Error creating field packet.")));
    }
  }
  
  public static byte[] fieldPacket(PacketBuffer buffer, byte sequence, Item item, String schema, boolean withDefaultValue, Charset charset)
    throws RequestException
  {
    try
    {
      String schemaName = schema;
      // The column definition holds the catalog "def", schema, table, original table, name and
      // original name, each length-encoded, with null written as empty.
      writeLengthEncodedString(buffer, "def", charset);
      writeLengthEncodedString(buffer, schemaName != null ? schemaName : "", charset);
      writeLengthEncodedString(buffer, item.getTable() != null ? item.getTable() : "", charset);
      writeLengthEncodedString(buffer, item.getOriginalTable() != null ? item.getOriginalTable() : "", charset);
      writeLengthEncodedString(buffer, item.getName() != null ? item.getName() : "", charset);
      writeLengthEncodedString(buffer, item.getOriginalName() != null ? item.getOriginalName() : "", charset);
      // 12 is the length of the fixed fields that follow: charset 2 + length 4 + type 1 + flags 2
      // + decimals 1 + filler 2.
      buffer.writeByte(12);
      buffer.writeShort(item.getCharsetNumber());
      buffer.writeInt(item.getLength());
      int type = item.getType();
      // Type 16 (BIT) is reported to the client as 3 (LONG).
      if (type == 16) {
        type = 3;
      }
      buffer.writeByte(type);
      buffer.writeShort(item.getFlags());
      buffer.writeByte(item.getDecimals());
      buffer.writeShort(0);
      if (withDefaultValue)
      {
        // The default value is a length-encoded string of length 1 holding '0' (48).
        buffer.writeByte(1);
        buffer.writeByte(48);
      }
      return buildPacket(buffer, sequence);
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap(e, new ErrorInfo(MessageCatalog.format("Error creating field packet.")));
    }
  }
  
  public static byte[] resultSetPackets(byte sequence, PreparedStatementInfo info, boolean moreResults, Charset charset, int mode)
    throws RequestException
  {
    PacketBuffer packets = new PacketBuffer();
    PacketBuffer buffer = new PacketBuffer();
    byte next;
    try
    {
      // Prepare-OK layout: status 0, a 4-byte statement id, column and parameter counts, a filler
      // byte and a 2-byte warning count of 0.
      buffer.writeByte(0);
      buffer.writeInt(info.getStatementId());
      buffer.writeShort(info.getColumnCount());
      buffer.writeShort(info.getParameterCount());
      buffer.writeByte(0);
      buffer.writeShort(0);
      next = ((byte)(sequence + 1));
      byte[] header = buildPacket(buffer, sequence);
      packets.writeBytes(header);
      buffer.reset();
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap((Throwable)e);
    }
    try
    {
      // Parameter definitions and then their EOF, followed by column definitions and their EOF,
      // each use the next sequence number. For example, sequence 1 with 2 parameters and 1 column
      // gives header 1, parameters 2 and 3, EOF 4, column 5, EOF 6.
      if (info.getParameterCount() > 0)
      {
        for (int index = 0; index < info.getParameterCount(); index++)
        {
          Item parameter = info.getParameter(index);
          byte current = next++;
          byte[] packet = fieldPacket(buffer, current, parameter, "", false, charset);
          packets.writeBytes(packet);
          buffer.reset();
        }
        byte current = next++;
        byte[] eof = eofPacket(buffer, current, 0, 0, moreResults);
        packets.writeBytes(eof);
        buffer.reset();
      }
      if (info.getColumnCount() > 0)
      {
        for (int index = 0; index < info.getColumnCount(); index++)
        {
          Item column = info.getColumn(index);
          byte current = next++;
          byte[] packet = fieldPacket(buffer, current, column, "", false, charset);
          packets.writeBytes(packet);
          buffer.reset();
        }
        byte last = (byte)(next + 1);
        byte[] eof = eofPacket(buffer, next, 0, 0, moreResults);
        packets.writeBytes(eof);
      }
      return packets.toByteArray();
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap((Throwable)e);
    }
  }
  
  public static byte[] buildPacket(PacketWriter writer, byte sequence)
    throws RequestException
  {
    try
    {
      byte[] payload = writer.toByteArray();
      int length = payload.length;
      // The header is the 3-byte little-endian payload length plus the sequence; a 300-byte
      // payload gives 0x2C 0x01 0x00.
      byte[] header = new byte[4];
      header[0] = ((byte)(0xFF & length));
      header[1] = ((byte)(0xFF & length >>> 8));
      header[2] = ((byte)(0xFF & length >>> 16));
      header[3] = sequence;
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      try
      {
        stream.write(header);
        stream.write(payload);
      }
      catch (IOException e) {}
      return stream.toByteArray();
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap(e, new ErrorInfo("Cannot write bytes to the stream."));
    }
  }
  
  public static String readLengthEncodedString(ByteReader reader, Charset charset)
    throws Exception
  {
    // The NULL marker decodes to -1, so the method returns null instead of reading.
    int length = (int)readLengthEncodedInt(reader);
    if (length >= 0) {
      return reader.readString(length, charset);
    }
    return null;
  }
  
  public static long readLengthEncodedInt(ByteReader reader)
    throws IOException
  {
    // A first byte below 251 is the value itself; 251 is NULL (-1); 252, 253 and 254 are followed
    // by 2, 3 and 8 little-endian bytes; any other byte gives 0.
    int first = reader.readByte();
    if (first < 251) {
      return first;
    }
    if (first == 251) {
      return -1L;
    }
    if (first == 252) {
      return reader.readShortLE();
    }
    if (first == 253) {
      return reader.readMediumLE();
    }
    if (first == 254) {
      return reader.readLongLE();
    }
    return 0L;
  }
  
  /**
   * terminatorWidth allows multi-byte terminators. With width 2, the bytes 0x00 0x41 are not a
   * terminator, so both bytes are kept; running out of input also ends the string.
   */
  public static String readNullTerminatedString(ByteReader reader, Charset charset, int terminatorWidth)
    throws IOException
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    while (reader.hasMore())
    {
      int current = reader.readByte();
      if (current == 0)
      {
        int terminated = 1;
        for (int index = 1; index < terminatorWidth; index++)
        {
          int following = reader.readByte();
          if (following != 0)
          {
            terminated = 0;
            for (int zero = 0; zero < index; zero++) {
              stream.write(0);
            }
            stream.write(following);
            break;
          }
        }
        if (terminated != 0) {
          break;
        }
        continue;
      }
      stream.write(current);
    }
    byte[] bytes = stream.toByteArray();
    return ByteReader.decodeString(bytes, 0, bytes.length, charset);
  }
  
  public static void writeLengthEncodedString(PacketWriter writer, String value, Charset charset)
    throws RequestException
  {
    try
    {
      if (value != null)
      {
        byte[] bytes = PacketWriter.encode(value, charset);
        if (bytes != null)
        {
          writeLengthEncodedInt(writer, bytes.length);
          writer.writeBytes(bytes);
        }
        else
        {
          throw ExceptionWrapper.wrap(new ErrorInfo("Cannot write bytes to the stream."));
        }
      }
      else
      {
        // A null string is written as the 0xFB NULL marker.
        writer.writeByte(251);
      }
    }
    catch (IOException e)
    {
      throw ExceptionWrapper.wrap((Throwable)e);
    }
  }
  
  public static void writeLengthEncodedInt(PacketWriter writer, long value)
    throws IOException
  {
    // The comparisons are strict, so 250 takes one byte, 300 becomes 0xFC plus 2 bytes, and 65535
    // already uses the 0xFD 3-byte form.
    if (value < 251L) {
      writer.writeByte((int)value);
    } else if (value < 65535L)
    {
      writer.writeByte(252);
      writer.writeShort((int)value);
    }
    else if (value < 16777215L)
    {
      writer.writeByte(253);
      writer.writeMedium((int)value);
    }
    else
    {
      writer.writeByte(254);
      writer.writeLong(value);
    }
  }
  
  public static void writeNullTerminatedString(PacketWriter writer, String value, Charset charset)
    throws Exception
  {
    // The NUL is added as a character, so the charset decides how many zero bytes end the string.
    writer.writeString(value + "\000", charset);
  }
  
  public static byte[] generateSeedPart1()
  {
    return generateSeed(8);
  }
  
  public static byte[] generateSeedPart2()
  {
    return generateSeed(12);
  }
  
  public static boolean isCachingSha2Password(String pluginName)
  {
    return "caching_sha2_password".equalsIgnoreCase(pluginName);
  }
  
  /**
   * Masking to 7 bits and replacing 0 with 1 keeps every seed byte in 1..127, so no NUL appears;
   * parts of 8 and 12 bytes give a 20-byte scramble.
   */
  private static byte[] generateSeed(int length)
  {
    byte[] seed = ResultFormatter.randomBytes(length);
    for (int index = 0; index < seed.length; index++)
    {
      seed[index] = ((byte)(seed[index] & 0x7F));
      if (seed[index] == 0) {
        seed[index] = 1;
      }
    }
    return seed;
  }
  
  private static void writeNull(PacketWriter writer)
    throws IOException
  {
    writer.writeByte(251);
  }
  
  /**
   * Receives bytes from its StringEncoder through write, collects them in buffer, then writeString
   * emits the length prefix and those bytes; reset only zeroes length, so the buffer is kept for
   * the next string.
   */
  public static class LengthEncodedWriter
    implements ByteSink
  {
    private StringEncoder encoder;
    private byte[] buffer;
    private int length;
    
    public LengthEncodedWriter(Charset charset)
    {
      this.encoder = new StringEncoder(4096, charset, this);
      this.buffer = null;
    }
    
    public void writeString(PacketWriter writer, String value)
      throws RequestException
    {
      try
      {
        if (value == null)
        {
          PacketFactory.writeNull(writer);
          return;
        }
        // An empty string is written as a single zero length byte without calling the encoder.
        if (value.length() == 0)
        {
          PacketFactory.writeLengthEncodedInt(writer, 0L);
          return;
        }
        this.encoder.encode(value);
        // flush runs before length is read, so bytes the encoder still holds reach write and are
        // counted.
        this.encoder.flush();
        PacketFactory.writeLengthEncodedInt(writer, this.length);
        writer.write(this.buffer, 0, this.length);
        reset();
      }
      catch (Exception e)
      {
        throw ExceptionWrapper.wrap((Throwable)e);
      }
    }
    
    private void reset()
      throws Exception
    {
      this.length = 0;
    }
    
    public void write(byte[] data, int offset, int count)
      throws Exception
    {
      // The first write allocates exactly count bytes. Later writes grow the buffer to length +
      // count only when needed, copying the bytes already held.
      if (this.buffer == null)
      {
        this.buffer = new byte[count];
        this.length = 0;
      }
      else if (this.buffer.length < this.length + count)
      {
        byte[] grown = new byte[this.length + count];
        System.arraycopy(this.buffer, 0, grown, 0, this.length);
        this.buffer = grown;
      }
      System.arraycopy(data, offset, this.buffer, this.length, count);
      this.length += count;
    }
  }
}

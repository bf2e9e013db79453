/*
 * Builds and parses the payload of HTTP/2 HEADERS frames (type code 1), compressing header lists
 * in the HPACK format. toBytes writes an optional pad length and priority fields, a pending table
 * size update, the encoded header block and zero padding, then hands the payload to the
 * superclass; fromBytes reverses this after the superclass has split out the flags and payload.
 * encodeHeaders and decodeHeaders share the prefix-integer and string helpers and change the
 * connection's encoder and decoder tables, so frames must be encoded and decoded in the order they
 * travel for both sides' tables to stay aligned.
 */
package CalnoFen;

import java.util.Vector;

class HeadersFrame extends Http2Frame {
    /**
     * Hop-by-hop names that isConnectionHeader matches case-insensitively.
     */
    private static final String[] STATIC_HEADER_NAMES = {"connection", "keep-alive", "proxy-connection", "transfer-encoding", "upgrade"};

    /**
     * Passed to encodeHeaders as its huffmanEncoding argument in toBytes; the END_STREAM flag
     * itself is read from the subtype bits.
     */
    private boolean endStream = true;

    private int padLength = 0;

    private int streamDependency = 0;

    private int weight = 0;

    /**
     * Filled by fromBytes with HeaderField entries; toBytes encodes the connection state's own
     * header list instead.
     */
    private Vector headers = new Vector();

    /**
     * Supplies the settings that hold the encoder and decoder tables, the maximum table size and
     * the connection header list.
     */
    private ConnectionState headerTable = null;

    public void setEndStream(boolean end) {
        this.endStream = end;
    }

    public Vector getHeaders() {
        return this.headers;
    }

    public boolean isEndStream() {
        return ((getSubtype() & 0x1) == 1);
    }

    public boolean isPadded() {
        return ((getSubtype() & 0x8) == 8);
    }

    public boolean isPriority() {
        return ((getSubtype() & 0x20) == 32);
    }

    public void setEndStreamFlag() {
        setSubtype(getSubtype() | 0x1);
    }

    public void setPaddedFlag() {
        setSubtype(getSubtype() | 0x8);
    }

    public HeadersFrame(ConnectionState headerTable) {
        this.headerTable = headerTable;
    }

    /**
     * A field counts as connection-specific if it matches any static name, or if it is "te" with
     * any value other than "trailers"; value is only read in the "te" case.
     */
    public static boolean isConnectionHeader(String field, String value) {
        boolean isConnectionHeader = false;
        for (int i = 0; i < STATIC_HEADER_NAMES.length; i++) {
            if (field.equalsIgnoreCase(STATIC_HEADER_NAMES[i])) {
                return true;
            }


            if (field.equalsIgnoreCase("te") && !value.equalsIgnoreCase("trailers")) {
                return true;
            }
        }


        return isConnectionHeader;
    }

    @Override
    public byte[] toBytes() {
        BinaryWriter wr = new BinaryWriter();
        // The pad length byte must come first in the payload, and setting the 0x8 flag tells the
        // receiver to read it.
        if (this.padLength > 0) {
            wr.writeByte(this.padLength);
            setSubtype(getSubtype() | 0x8);
        }


        if (isPriority()) {
            wr.writeInt(this.weight);
            wr.writeByte(this.streamDependency);
        }


        HeaderTable encoderTable = this.headerTable.getSettings().getEncoderTable();
        // A size update is emitted ahead of every header representation because a decoder only
        // accepts it at the start of a block; the table is then evicted to the new size so later
        // indexes match the peer's table.
        if (encoderTable.takeMaxSizeChange()) {
            byte[] update = encodeInteger(encoderTable.getMaxSize(), 5);
            // The 0x20 pattern marks the 5-bit-prefix integer as a dynamic table size update
            // (001xxxxx).
            update[0] = (byte) (update[0] | 0x20);
            wr.writeBytes(update);
            encoderTable.evictTo(encoderTable.getMaxSize());
        }
        wr.writeBytes(encodeHeaders(this.endStream, this.headerTable.headers, encoderTable, this.headerTable.getSettings().getConnectionHeaders()));
        if (this.padLength > 0) {
            wr.writeBytes(new byte[this.padLength]);
        }


        setTypeCode(1);
        setPayload(wr.toByteArray());
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] bytes) {
        super.fromBytes(bytes);
        BinaryWriter wr = new BinaryWriter(getPayload());
        // Pad length is masked to 0-255 so a high byte is not read as negative.
        if ((getSubtype() & 0x8) == 8) {
            this.padLength = wr.readByte() & 0xFF;
        }


        if (isPriority()) {
            this.weight = wr.readInt();
            this.streamDependency = wr.readByte() & 0xFF;
        }


        byte[] newBytes = wr.readRemaining();
        // Padding longer than what follows the optional fields cannot fit, so the frame is
        // rejected rather than decoding a negative-length block.
        if (this.padLength > newBytes.length) {
            throw new EdiParseException(1, "PROTOCOL_ERROR: Received HeadersFrame has padLength greater than dataLength");
        }
        this.headers = decodeHeaders(newBytes, 0, newBytes.length - this.padLength, this.headerTable);
    }

    /**
     * Writes an integer into the low n bits of the first byte, spilling the rest into 7-bit
     * continuation groups, least significant first, with 0x80 set on every group but the last. For
     * n=5, 10 fits as the single byte 10, while 1337 gives 31 (prefix full), then 1306 % 128 = 26
     * + 128 = 0x9A, then 1306 / 128 = 10. The caller ORs its pattern bits into the first byte.
     */
    public static byte[] encodeInteger(int integer, int n) {
        int start = 0;
        BinaryWriter bytes = new BinaryWriter();
        start = (1 << n) - 1;
        if (integer < start) {
            bytes.append((byte) (integer & 0xFF));
        } else {
            bytes.append((byte) (start & 0xFF));
            for (integer -= start; integer >= 128; integer /= 128) {
                bytes.append((byte) (integer % 128 + 128 & 0xFF));
            }


            bytes.append((byte) (integer & 0xFF));
        }


        return bytes.toByteArray();
    }

    /**
     * Reads the n-bit prefix of the current byte and, if it is all ones, adds continuation groups
     * shifted by 0, 7, 14 and so on until a byte lacks 0x80; bits above the prefix are ignored.
     */
    public static int decodeInteger(BinaryWriter bytes, int n) {
        int maxValue = (1 << n) - 1;
        int value = bytes.readByte() & 0xFF;
        value &= maxValue;
        if (value < maxValue) {
            return value;
        }


        int M = 0;
        int b = 0;
        do {
            b = bytes.readByte() & 0xFF;
            // Stops both shifting past 28 bits and the sum passing Integer.MAX_VALUE, so crafted
            // input cannot wrap into a negative index or length.
            if (M > 28 || (b & 0x7F) > ((Integer.MAX_VALUE - value) >> M)) {
                throw new EdiParseException(1, "COMPRESSION_ERROR: Received HeadersFrame contains an integer that is too large");
            }
            value += (b & 0x7F) << M;
            M += 7;
        } while ((b & 0x80) == 128);
        return value;
    }

    public static byte[] encodeHeaders(boolean huffmanEncoding, Vector headers, HeaderTable encoderTable, String connectionHeaders) {
        // Names listed in the comma-separated connection header setting are flagged so they are
        // never added to the encoder table.
        String[] connectionHdrs = (connectionHeaders.length() > 0) ? StringUtils.split(connectionHeaders, true, ",") : new String[0];
        int flags = 0;
        int headerIndex = 0;
        String name = "";
        String value = "";
        BinaryWriter buffer = new BinaryWriter();
        for (int i = 0; i < headers.size(); i++) {
            flags = 0;
            name = ((HeaderField) headers.get(i)).getName().toLowerCase();
            value = ((HeaderField) headers.get(i)).getValue();
            for (int j = 0; j < connectionHdrs.length; j++) {
                if (name.equalsIgnoreCase(connectionHdrs[j])) {
                    flags = 1;
                    break;
                }
            }


            // Names are lowercased before lookup, so a full name-value match is sent as a single
            // indexed reference (1xxxxxxx).
            headerIndex = encoderTable.indexOfEntry(new HeaderField(name, value));
            if (headerIndex != -1) {
                byte[] arrayOfByte = encodeInteger(headerIndex, 7);
                arrayOfByte[0] = (byte) (arrayOfByte[0] | 0x80);
                buffer.writeBytes(arrayOfByte);
            } else {
                headerIndex = encoderTable.indexOfName(name);
                if (headerIndex != -1) {
                    byte[] arrayOfByte = null;
                    // Flagged names get the 4-bit "without indexing" form (0000xxxx); others get
                    // the 6-bit incremental-indexing form (01xxxxxx).
                    if (flags != 0) {
                        arrayOfByte = encodeInteger(headerIndex, 4);
                        arrayOfByte[0] = (byte) (arrayOfByte[0] & 0xF);
                    } else {
                        arrayOfByte = encodeInteger(headerIndex, 6);
                        arrayOfByte[0] = (byte) (arrayOfByte[0] | 0x40);
                    }


                    buffer.writeBytes(arrayOfByte);
                } else {
                    // A zero index in the same prefix means the name follows as a literal string:
                    // 0x00 without indexing, 0x40 with indexing.
                    if (flags != 0) {
                        buffer.write((byte) 0);
                    } else {
                        buffer.write((byte) 64);
                    }


                    if (huffmanEncoding) {
                        byte[] temp = null;
                        int nameSize = 0;
                        temp = HuffmanCodec.encode(name);
                        nameSize = temp.length;
                        byte[] tempSize = encodeInteger(nameSize, 7);
                        // The 0x80 bit on the length prefix tells the decoder the string is
                        // Huffman coded.
                        tempSize[0] = (byte) (tempSize[0] | 0x80);
                        buffer.writeBytes(tempSize);
                        buffer.writeBytes(temp, 0, nameSize);
                    } else {
                        buffer.writeBytes(encodeInteger(name.length(), 7));
                        buffer.writeBytes(ByteStrings.stringToBytes(name));
                    }


                }
                if (huffmanEncoding) {
                    byte[] valueArray = null;
                    int valueSize = 0;
                    valueArray = HuffmanCodec.encode(value);
                    valueSize = valueArray.length;
                    byte[] temp = encodeInteger(valueSize, 7);
                    temp[0] = (byte) (temp[0] | 0x80);
                    buffer.writeBytes(temp);
                    buffer.writeBytes(valueArray, 0, valueSize);
                } else {
                    buffer.writeBytes(encodeInteger(value.length(), 7));
                    buffer.writeBytes(ByteStrings.stringToBytes(value));
                }


                // Mirrors what the peer's decoder does for 0x40 representations, adding the pair
                // and evicting to the same limit so both tables keep the same indexes.
                if (flags == 0) {
                    encoderTable.addEntry(name, value);
                    encoderTable.evictTo(encoderTable.getMaxSize());
                }
            }
        }


        return buffer.toByteArray();
    }

    private static String decodeString(BinaryWriter bytes) {
        return decodeString(bytes, Integer.MAX_VALUE);
    }

    private static String decodeString(BinaryWriter bytes, int limit) {
        String result = null;
        // The Huffman bit is peeked before decodeInteger consumes the byte, since the length
        // shares that byte with the flag.
        int b = bytes.peekByte(bytes.position()) & 0xFF;
        boolean isHuffman = ((b & 0x80) == 128);
        int size = decodeInteger(bytes, 7);
        // The length is compared with what is left before the limit, so a size running past the
        // header block is refused before any bytes are read.
        if (size < 0 || size > limit - bytes.position()) {
            throw new EdiParseException(1, "COMPRESSION_ERROR: Received HeadersFrame contains a string longer than the header block");
        }
        if (isHuffman) {
            result = HuffmanCodec.decode(bytes.readBytes(size));
        } else {
            result = ByteStrings.bytesToString(bytes.readBytes(size));
        }


        return result;
    }

    /**
     * Walks the block from start up to end, choosing a representation by the high bits of each
     * first byte; only incremental-indexing literals (01xxxxxx) are added to the decoder table,
     * and size updates change the table without yielding a header.
     */
    public static Vector decodeHeaders(byte[] bytes, int start, int end, ConnectionState state) {
        int b = 0;
        int index = 0;
        HeaderTable headerTable = state.getSettings().getDecoderTable();
        Vector headers = new Vector();
        BinaryWriter buffer = new BinaryWriter(bytes);
        // Positions are counted from the start of bytes, so end marks where padding begins;
        // fromBytes passes start 0.
        while (buffer.position() + start < end) {
            String name = "";
            String value = "";
            b = buffer.peekByte(buffer.position());
            if ((b & 0x80) == 128) {
                index = decodeInteger(buffer, 7);
                name = headerTable.entryAt(index).getName();
                value = headerTable.entryAt(index).getValue();
            } else if ((b & 0x40) == 64) {
                // A bare 0x40 byte has a zero name index, meaning a literal name string follows
                // after that byte is skipped.
                if (b != 64) {
                    index = decodeInteger(buffer, 6);
                    name = headerTable.entryAt(index).getName();
                } else {
                    buffer.readByte();
                    name = decodeString(buffer, end - start);
                }


                value = decodeString(buffer, end - start);
                headerTable.addEntry(name, value);
                headerTable.evictTo(state.getSettings().getMaxTableSize());
            } else if ((b & 0xF0) == 16) {
                // Literal never indexed (0001xxxx); table size updates (001xxxxx) fall through below
                if (b != 16) {
                    index = decodeInteger(buffer, 4);
                    name = headerTable.entryAt(index).getName();
                } else {
                    buffer.readByte();
                    name = decodeString(buffer, end - start);
                }


                value = decodeString(buffer, end - start);
            } else if ((b & 0xF) == b) {
                if (b != 0) {
                    index = decodeInteger(buffer, 4);
                    name = headerTable.entryAt(index).getName();
                } else {
                    buffer.readByte();
                    name = decodeString(buffer, end - start);
                }


                value = decodeString(buffer, end - start);
            } else if ((b & 0x20) == 32) {
                index = decodeInteger(buffer, 5);
                // A peer may not raise the table size above the locally advertised maximum, so a
                // larger update is a compression error.
                if (index > state.getSettings().getMaxTableSize()) {
                    throw new EdiParseException(1, "COMPRESSION_ERROR: Received HeadersFrame has a table size update exceeding the maximum table size");
                }
                state.getSettings().setHeaderTableSize(index);
                headerTable.evictTo(index);
                state.getSettings().log("HTTP/2 Headers frame received. SETTINGS_HEADER_TABLE_SIZE : " + index + ".", "Info");
                // Skips the add below because a size update carries no header field.
                continue;
            }


            headers.add(new HeaderField(name, value));
        }


        return headers;
    }
}

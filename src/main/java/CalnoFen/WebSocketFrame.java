/*
 * Encodes and decodes single WebSocket frames in two wire formats: version 0 uses the older
 * sentinel framing (text between 0x00 and 0xFF, and a length-prefixed close), and any other
 * version uses the header, length, mask and payload layout. Decoding is an incremental state
 * machine: each decode call consumes what it can from the buffer, returns the new position and
 * keeps its state, so a call that runs short of bytes can be repeated later with more data. A
 * message split into fragments is one frame object whose continuation frames are held in frames,
 * whether it is built by the splitting constructor or collected by decode.
 */
package CalnoFen;

import java.util.Vector;

class WebSocketFrame extends AbstractValueHolder
{
    // defines the states of the frame in the object decoding
    private static final int DS_INITIAL = 0;
    private static final int DS_GOT_HEADER = 1;
    private static final int DS_GOT_PAYLOAD_LENGTH = 2;
    private static final int DS_GOT_MASK = 3;
    private static final int DS_GOT_PAYLOAD_DATA = 4;
    private static final int DS_GOT_FRAME_DATA = 5;
    private static final int DS_DONE = 6;

    private int state = DS_INITIAL;
    private boolean fin = false;
    private boolean rsv1 = false;
    private boolean rsv2 = false;
    private boolean rsv3 = false;
    private int opcode = 0;
    private boolean masked = false;
    private long payloadLength = 0;
    private byte[] maskingKey = EMPTY_BYTES;
    private byte[] payloadData = EMPTY_BYTES;
    /**
     * Continuation frames that follow this frame's own payload, in arrival or send order; the last
     * one carries the fin flag of the whole message.
     */
    private Vector frames = new Vector();
    /**
     * Only the value 0 selects the older sentinel framing; every other value uses the header-based
     * layout.
     */
    private int version = 13; // default is the final version 13;

    public WebSocketFrame ()
    {
    }

    public WebSocketFrame (
        int version,
        int opcode,
        boolean masked,
        byte[] data,
        int offset,
        int count,
        int maxLength)
    {
        this.version = version;
        this.opcode = opcode;
        // Version 0 only copies the payload: payloadLength stays 0 and nothing is split.
        if (version == 0)
        {
            this.payloadData = ByteStrings.copy (data, offset, count);
        }
        else
        {
            // A maxLength of zero or less disables splitting. For example, count 10 with maxLength
            // 4 gives a 4-byte first frame, then continuation frames of 4 and 2 bytes, and only
            // the 2-byte frame gets fin.
            int len1 = (maxLength > 0) ? Math.min (count, maxLength) : count;
            this.payloadData = ByteStrings.copy (data, offset, len1);
            this.payloadLength = len1;
            offset += len1;
            count -= len1;
            this.masked = masked;
            if (this.masked)
                this.maskingKey = DigestRegistry.randomBytes (4);

            // Continuation frames are built with opcode 0, and their count never exceeds
            // maxLength, so they never split again; the parent sets their fin flag.
            if (this.opcode != 0)
            {
                // A payload that fits in one frame leaves count at 0 and makes this frame final.
                this.fin = (count <= 0);
                WebSocketFrame lastFrame = null;
                while (count > 0)
                {
                    len1 = (maxLength > 0) ? Math.min (count, maxLength) : count;
                    WebSocketFrame wframe = new
                        WebSocketFrame (this.version, 0, this.masked,
                        data, offset, len1, maxLength);
                    this.frames.add (wframe);
                    offset += len1;
                    count -= len1;
                    lastFrame = wframe;
                }
                if (lastFrame != null)
                    lastFrame.fin = true;
            }
        }
    }

    /**
     * Returns the frame to DS_INITIAL so the same object can decode a new message; the version is
     * kept.
     */
    public void reset ()
    {
        this.state = DS_INITIAL;
        this.fin = false;
        this.rsv1 = false;
        this.rsv2 = false;
        this.rsv3 = false;
        this.opcode = 0;
        this.masked = false;
        this.payloadLength = 0;
        this.maskingKey = EMPTY_BYTES;
        this.payloadData = EMPTY_BYTES;
        this.frames.clear ();
    }

    public void clearPayload ()
    {
        this.payloadData = EMPTY_BYTES;
        // Only the last continuation frame is cleared, recursively; earlier continuation frames
        // keep their payload.
        if (this.getFrameCount () > 0)
            this.getFrame (this.getFrameCount () - 1).clearPayload ();
    }

    public void setFin (boolean fin)
    {
        // With continuation frames present, fin belongs to the last of them, not to the first
        // frame.
        if (this.frames.size () > 0)
            ((WebSocketFrame) this.frames.elementAt (this.frames.size () - 1)).fin = fin;
        else
            this.fin = fin;
    }

    public boolean hasPayloadData ()
    {
        if (this.isComplete ())
            return true;
        else
        if (this.state == DS_GOT_FRAME_DATA)
        {
            if ((this.payloadData != null) && (this.payloadData.length > 0))
                return true;
            if (this.getFrameCount () > 0)
                return this.getFrame (this.getFrameCount () - 1).hasPayloadData ();
        }
        return false;
    }

    public boolean isComplete ()
    {
        return (this.state == DS_DONE);
    }

    public boolean isRsv1 ()
    {
        return rsv1;
    }

    public void setRsv1 (boolean rsv1)
    {
        this.rsv1 = rsv1;
    }

    public int getOpcode ()
    {
        return this.opcode;
    }

    public int getFrameCount ()
    {
        return this.frames.size ();
    }

    public WebSocketFrame getFrame (int i)
    {
        return (WebSocketFrame) this.frames.get (i);
    }

    /**
     * Concatenates only payload bytes, with no headers: this frame's payload, then each
     * continuation frame's bytes in order, recursively.
     */
    public byte[] encodeAll ()
    {
        ByteArrayBuilder encodeBytes = new ByteArrayBuilder ();
        encodeBytes.append (this.payloadData);
        for (int i = 0; i < this.frames.size (); ++i)
            encodeBytes.append (((WebSocketFrame) this.frames.get (i)).encodeAll ());
        return encodeBytes.toByteArray ();
    }

    /**
     * Adds this frame's payload and the full payload chain of the last continuation frame only.
     */
    public byte[] encodeLastFrame ()
    {
        ByteArrayBuilder encodeBytes = new ByteArrayBuilder ();
        encodeBytes.append (this.payloadData);
        if (this.getFrameCount () > 0)
            encodeBytes.append (this.getFrame (this.getFrameCount () - 1).encodeAll ());
        return encodeBytes.toByteArray ();
    }

    private byte[] encodeClose ()
    {
        // A version 0 close is the two bytes 0xFF 0x00; any other opcode wraps the payload as
        // 0x00, payload, 0xFF.
        if (this.opcode == 8) // done with close
            return new byte[]
            {
                -1,
                0
            };
        ByteArrayBuilder encodeBytes = new ByteArrayBuilder ();
        encodeBytes.appendByte ((byte) 0);
        encodeBytes.append (this.payloadData);
        encodeBytes.appendByte ((byte) 0xFF);
        return encodeBytes.toByteArray ();
    }

    /**
     * Encodes only this frame; continuation frames must be encoded separately through getFrame.
     */
    public byte[] encode ()
    {
        if (this.version == 0) // Older version
            return encodeClose ();
        ByteArrayBuilder encodeBytes = new ByteArrayBuilder ();
        byte b0 = 0;
        if (fin)
            b0 |= 0x80;
        if (rsv1)
            b0 |= 0x40;
        if (rsv2)
            b0 |= 0x20;
        if (rsv3)
            b0 |= 0x10;
        // For example, a final text frame with opcode 1 gives a first byte of 0x81.
        b0 |= (byte) (this.opcode & 0x0F);
        encodeBytes.appendByte ((byte) b0);
        byte b1 = 0;
        byte[] bext = null;
        if (this.masked)
            b1 |= 0x80;
        // Lengths above 65535 use the marker 127 and 8 extended bytes, lengths from 126 to 65535
        // use 126 and 2 bytes, and smaller lengths fit in the low 7 bits; for example, 300 gives
        // 0x7E and then 2 length bytes.
        if (this.payloadLength > 0xFFFF) // greater then ushort max
        {
            b1 |= 0x7F;
            bext = new byte[8];
            writeLong (this.payloadLength, bext, 0, 8);
        } else if (this.payloadLength >= 126) // 16-bit extended length
        {
            b1 |= 0x7E;
            bext = new byte[2];
            writeLong (this.payloadLength, bext, 0, 2);
        } else
            // Less then 126 length
            b1 |= (byte) (this.payloadLength & 0x7F);

        encodeBytes.appendByte (b1);
        if (bext != null) // store the extended payload length
            encodeBytes.append (bext);

        if (this.masked) // the frame should be masked before sending
        {
            encodeBytes.append (this.maskingKey);
            // Masking changes payloadData in place, so encodeAll and encodeLastFrame return the
            // masked bytes after this call.
            for (int i = 0; i < this.payloadData.length; ++i) // Mask the message
                this.payloadData[i] ^= this.maskingKey[i % 4];
        }
        encodeBytes.append (this.payloadData);

        return encodeBytes.toByteArray ();
    }

    private int decodeStreamed (byte[] peerBytes, int pos)
    {
        if (this.state == DS_INITIAL)
        {
            if (peerBytes.length - pos < 1)
                return pos;
            byte b0 = peerBytes[pos++];
            // The fin flag is reused here: true means a 0x00 text frame ended by 0xFF, and false
            // means a 0xFF frame with a length prefix; any other first byte is rejected.
            this.fin = !getBit (b0, 7);
            if ((this.fin && (b0 != 0)) || (!this.fin && (b0 != -1)))
                throw new EdiParseException (4003, "Invalid data packet.");
            this.opcode = 1; // text opcode
            this.masked = false;
            this.state = this.fin ? DS_GOT_PAYLOAD_DATA : DS_GOT_PAYLOAD_LENGTH;
        }
        if (this.state == DS_GOT_PAYLOAD_LENGTH)
        {
            if (peerBytes.length - pos < 1)
                return pos;
            byte b = peerBytes[pos++];
            this.payloadLength = 0;
            // The length is read in base 128, and a set high bit means another byte follows. For
            // example, 0x81 0x00 gives 1, then 128 * 1 + 0 = 128, and pos ends after both bytes.
            if (b != 0)
                for (int i = pos; ; i++)
                {
                    this.payloadLength = (128 * this.payloadLength) + (b & 0x7F);
                    if (this.payloadLength > Integer.MAX_VALUE)
                        throw new EdiParseException (1009, "Frame payload length is out of range.");
                    if (!getBit (b, 7)) // the payload length ends with this byte
                    {
                        pos = i;
                        break;
                    }
                    if (i >= peerBytes.length)
                        return pos;
                    b = peerBytes[i];
                }
            this.state = DS_GOT_PAYLOAD_DATA;
        }
        if (this.state == DS_GOT_PAYLOAD_DATA)
        {
            if (!this.fin)
            {
                // A zero-length 0xFF frame is taken as the close frame and gets opcode 8.
                if (this.payloadLength == 0) // close frame
                    this.opcode = 8;
                if (peerBytes.length - pos < this.payloadLength)
                    return pos;
                this.payloadData = ByteStrings.copy (peerBytes, pos, (int) this.payloadLength);
                pos += this.payloadLength;
                this.state = DS_DONE;
            } else
            {
                ByteArrayBuilder bab = new ByteArrayBuilder ();
                // Earlier bytes are kept, so text that arrives across several calls builds up
                // until the 0xFF terminator.
                bab.append (this.payloadData);
                for (; pos < peerBytes.length && this.state == DS_GOT_PAYLOAD_DATA; pos++)
                {
                    byte b0 = peerBytes[pos];
                    if ((b0 & 0xFF) == 0xFF) // single byte 0xFF <= 255
                    {
                        // continue still runs pos++, so the returned position is just past the
                        // 0xFF terminator.
                        this.state = DS_DONE;
                        continue;
                    } else
                        bab.appendByte (peerBytes[pos]);
                }
                this.payloadData = bab.toByteArray ();
                this.payloadLength = bab.size ();
            }
        }
        return pos;
    }

    public int decode (byte[] peerBytes, int pos)
    {
        // A null or empty buffer returns 0 and does not touch the state.
        if ((peerBytes == null) || (peerBytes.length <= 0))
            return 0;

        if (this.version == 0) // Decode version 0 of the protocol
            return decodeStreamed (peerBytes, pos);

        if (this.state == DS_INITIAL)
        {
            if (peerBytes.length - pos < 1)
                return pos;
            byte b0 = peerBytes[pos++];
            this.fin = getBit (b0, 7);
            this.rsv1 = getBit (b0, 6);
            this.rsv2 = getBit (b0, 5);
            this.rsv3 = getBit (b0, 4);
            this.opcode = b0 & 0x0F;
            this.state = DS_GOT_HEADER;
        }
        if (this.state == DS_GOT_HEADER)
        {
            if (peerBytes.length - pos < 1)
                return pos;
            byte b1 = peerBytes[pos++];
            this.masked = getBit (b1, 7);
            this.payloadLength = b1 & 0x7F;
            this.state = DS_GOT_PAYLOAD_LENGTH;
        }
        if (this.state == DS_GOT_PAYLOAD_LENGTH)
        {
            if (this.payloadLength >= 126) // ushort max read extended payload length
            {
                // The 7-bit value 127 means 8 extended length bytes, and 126 means 2.
                int extLen = (this.payloadLength >= 0x7F) ? 8 : 2;
                if (peerBytes.length - pos < extLen)
                    return pos;
                this.payloadLength = readLong (peerBytes, pos, extLen);
                // Lengths that are negative or above Integer.MAX_VALUE are rejected, because the
                // payload is copied into one array indexed by int.
                if ((this.payloadLength < 0) || (this.payloadLength > Integer.MAX_VALUE))
                    throw new EdiParseException (1009, "Frame payload length is out of range.");
                pos += extLen;
            }
            if (this.masked)
                this.state = DS_GOT_MASK;
            else
                this.state = DS_GOT_PAYLOAD_DATA;
        }
        if (this.state == DS_GOT_MASK)
        {
            if (peerBytes.length - pos < 4)
                return pos;
            this.maskingKey = ByteStrings.copy (peerBytes, pos, 4);
            pos += 4;
            this.state = DS_GOT_PAYLOAD_DATA;
        }
        if (this.state == DS_GOT_PAYLOAD_DATA)
        {
            // The whole payload must be in the buffer; otherwise pos stays at its start and the
            // state waits for a later call.
            if (peerBytes.length - pos < this.payloadLength)
                return pos;
            this.payloadData = ByteStrings.copy (peerBytes, pos, (int) this.payloadLength);
            pos += (int) this.payloadLength;
            if (this.masked)
                for (int i = 0; i < this.payloadData.length; ++i)
                    this.payloadData[i] ^= this.maskingKey[i % 4];
            // A continuation frame decoded on its own always ends here; only a non-final first
            // frame goes on to collect children.
            if (this.fin || (this.opcode == 0)) // If done or continuation frame
                this.state = DS_DONE;
            else
                this.state = DS_GOT_FRAME_DATA;
        }
        if (this.state == DS_GOT_FRAME_DATA)
        {
            WebSocketFrame lastFrame = null;
            // A new child is started when there is none or when the newest one is complete; the
            // children decode with the default version.
            if (this.frames.size () <= 0)
            {
                lastFrame = new WebSocketFrame ();
                this.frames.add (lastFrame);
            } else
            {
                lastFrame = (WebSocketFrame) this.frames.get (this.frames.size () - 1);
                if (lastFrame.isComplete ())
                {
                    lastFrame = new WebSocketFrame ();
                    this.frames.add (lastFrame);
                }
            }
            // Only one child frame is advanced per call, so a buffer that holds several
            // continuation frames needs repeated calls with the returned position.
            pos = lastFrame.decode (peerBytes, pos);
            if (lastFrame.isComplete ())
            {
                // The message ends only when a completed child has fin set.
                if (lastFrame.fin)
                    this.state = DS_DONE;
            }
        }
        return pos;
    }

    /**
     * Maps the standard WebSocket close codes to their names; 1004 and any code not listed give an
     * empty string.
     */
    public static String getCloseCodeName (int clsCode)
    {
        switch (clsCode)
        {
        case 1000:
            return "Normal Closure";
        case 1001:
            return "Going Away";
        case 1002:
            return "Protocol Error";
        case 1003:
            return "Unsupported Data";
        case 1005:
            return "No Status Received";
        case 1006:
            return "Abnormal Closure";
        case 1007:
            return "Invalid Frame Payload Data";
        case 1008:
            return "Policy Violation";
        case 1009:
            return "Message Too Big";
        case 1010:
            return "Mandatory Extension Missing";
        case 1011:
            return "Internal Server Error";
        case 1015:
            return "TLS Handshake Error";
        default:
            return "";
        }
    }

    /**
     * The close payload is the close code in 2 bytes followed by the reason bytes, so code 1000
     * with reason "bye" gives 5 bytes. maxLength -1 keeps it a single final frame.
     */
    public static WebSocketFrame createClose (
        int version,
        int closeCode,
        String closeReason,
        boolean masked)
    {
        ByteArrayBuilder bab = new ByteArrayBuilder ();
        byte[] cr1 = new byte[2];
        writeLong (closeCode, cr1, 0, cr1.length);
        bab.append (cr1);
        bab.append (ByteStrings.stringToBytes (closeReason));

        WebSocketFrame closeFrame = new
            WebSocketFrame (version,
            8, // closeFlag
            masked,
            bab.toByteArray (),
            0,
            bab.size (),
            -1);

        return closeFrame;
    }

    /**
     * Writes count bytes of longVal into bytes at offset; this is used for the 2- and 8-byte
     * length fields and the 2-byte close code.
     */
    public static void writeLong (
        long longVal,
        byte[] bytes,
        int offset,
        int count)
    {
        ByteStrings.putLong (longVal, bytes, offset, count);
    }

    public static long readLong (byte[] bytes, int offset, int count)
    {
        return ByteStrings.getLong (bytes, offset, count);
    }

    /**
     * Tests bit i counted from the least significant bit; for example, getBit(0x81, 7) is true and
     * getBit(0x81, 6) is false.
     */
    private static boolean getBit (byte b0, int i)
    {
        return (b0 & (1 << i)) != 0;
    }

    // Checks that the bytes survive a conversion to text and back unchanged
    public static boolean sameBytes (byte[] bytes, int offset, int length)
    {
        // Only the first length bytes of the round-tripped array, read from index 0, are compared
        // with the source region.
        return ByteArrayBuilder.regionEquals (bytes, offset,
            ByteStrings.stringToBytes (ByteStrings.bytesToString (bytes, offset, length)), 0, length);
    }

}

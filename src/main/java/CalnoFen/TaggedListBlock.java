/*
 * Wraps raw header bytes as a type-9 frame payload, and decodes received payloads into entries
 * through the owning connection state.
 */
package CalnoFen;

import java.util.Vector;

class TaggedListBlock extends Http2Frame {

    private byte[] data = null;

    private Vector entries = new Vector();

    private ConnectionState owner = null;

    public Vector getEntries() {

        return entries;

    }

    public boolean hasBit4() {

        return (getSubtype() & 4) == 4;

    }

    public TaggedListBlock(ConnectionState authSession) {

        owner = authSession;

    }

    @Override
    public byte[] toBytes() {

        BinaryWriter bw = new BinaryWriter();

        bw.writeBytes(data);

        // Set on every encode, so the frame goes out as type 9.
        setTypeCode(9);

        setPayload(bw.toByteArray());

        return super.toBytes();

    }

    @Override
    public void fromBytes(byte[] data) {

        super.fromBytes(data);

        BinaryWriter bw = new BinaryWriter(getPayload());

        this.data = bw.readBytes();

        // Decodes bytes 0 up to getDataLength(), with owner passed to the decoder.
        entries = HeadersFrame.decodeHeaders(this.data, 0, getDataLength(), owner);

    }
}

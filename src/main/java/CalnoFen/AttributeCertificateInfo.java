/*
 * Decodes one attribute-certificate info sequence from an Encoder into public fields, reading in a
 * fixed order: optional version, the subject choice, issuer names, signature, serial number,
 * validity, attributes, then optional trailing items until the sequence ends. The constructor sets
 * defaults so absent optional parts stay null or zero. The issuer list, signature, validity and
 * attributes objects already exist when decode runs, and decode fills them in place.
 */
package CalnoFen;

import java.util.Vector;

class AttributeCertificateInfo
{
    public int version;
    public HolderBase holder;
    public Vector<Attribute> entityNames;
    public Vector<Attribute> issuerNames;
    public Container signature;
    public byte[] serialNumber;
    public Validity validity;
    public BitString attributes;
    public byte[] issuerUniqueId;
    public Vector<Extension> extensions;
    
    AttributeCertificateInfo() {
        this.version = 0;
        this.holder = null;
        this.entityNames = null;
        this.issuerNames = new Vector<Attribute>();
        this.signature = new Container();
        this.serialNumber = EmptyBytes.EMPTY_BYTES;
        this.validity = new Validity();
        this.attributes = new BitString(48);
        this.issuerUniqueId = null;
        this.extensions = null;
    }
    
    public void decode(final Encoder reader) {
        reader.beginSequence();
        // The version is present only when the next tag is 2. Any other tag leaves it at 0, and
        // that same element is then read as the subject.
        if (reader.peekTag() == 2) {
            this.version = reader.readInteger();
        }
        else {
            this.version = 0;
        }
        final int subjectTag = reader.peekTag();
        reader.beginSequence(subjectTag);
        // Tag 160 fills holder and tag 161 fills entityNames, so one of the two always stays null;
        // any other tag throws AsnException.
        switch (subjectTag) {
            case 160: {
                this.holder = new HolderBase();
                this.holder.decode(reader);
                break;
            }
            case 161: {
                this.entityNames = new Vector<Attribute>();
                Attribute.decodeList(reader, this.entityNames);
                break;
            }
            default: {
                throw new AsnException(446, "Unsupported subject CHOICE tag " + subjectTag);
            }
        }
        reader.endSequence();
        Attribute.decodeList(reader, this.issuerNames);
        this.signature.read(reader);
        this.serialNumber = reader.readBytes();
        this.validity.decode(reader);
        this.attributes.decode(reader);
        // Trailing items may come in any order and may repeat; a second tag 48 replaces extensions
        // with a fresh list.
        while (reader.hasMore()) {
            final int tag = reader.peekTag();
            if (tag == 3) {
                this.issuerUniqueId = reader.readBitStringBytes();
            }
            else {
                if (tag != 48) {
                    throw new AsnException(446, "Unsupported AttributeCertificateInfoV1 tag " + tag);
                }
                this.extensions = new Vector<Extension>();
                Extension.decodeList(reader, this.extensions);
            }
        }
        reader.endSequence();
    }
}

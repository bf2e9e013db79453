/*
 * Pairs a Container key with an octet-string value, read and written as one ASN.1 sequence in
 * key-then-value order. Equality compares only the key's oid and the value bytes.
 */
package CalnoFen;

class KeyValueEntry
{
  public Container key = new Container();
  public byte[] value = EmptyBytes.EMPTY_BYTES;

  public void readFrom(Encoder reader)
  {
    reader.beginSequence();

    this.key.read(reader);
    this.value = reader.readOctetString();

    reader.endSequence();
  }

  public void writeTo(AsnBuilder builder)
  {
    builder.beginSequence();

    this.key.writeTo(builder);
    builder.writeOctetString(this.value);

    builder.endSequence();
  }

  @Override
  public boolean equals(Object other)
  {
    if (!(other instanceof KeyValueEntry)) {
      return false;
    }
    KeyValueEntry entry = (KeyValueEntry)other;

    // Other parts of the key are ignored when comparing; the values must match byte for byte.
    return (entry.key.oid.equals(this.key.oid)) && (ByteStrings.bytesEqual(entry.value, this.value));
  }
}

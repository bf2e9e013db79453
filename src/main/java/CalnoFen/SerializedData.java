/*
 * Holds an algorithm identifier and the raw bytes that follow it, both read from one encoder
 * sequence.
 */
package CalnoFen;

class SerializedData {
  public byte data[];
  public AlgorithmIdentifier writer;
  public SerializedData() {
    writer = new AlgorithmIdentifier();
    data = EmptyBytes.EMPTY_BYTES;
  }

  public void serialize(Encoder encoder) {
    encoder.beginSequence();
    writer.decode(encoder);
    data = encoder.readRemaining();
    encoder.endSequence();
  }
}

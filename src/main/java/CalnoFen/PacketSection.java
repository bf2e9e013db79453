/*
 * Holds a header, a body and a trailer, with the body carried in encoded form inside the header's
 * data. writeTo reads the header, decodes the body from that data when it is non-empty, then reads
 * the trailer, all within one sequence. readFrom encodes the body first so its bytes become the
 * header data before the header and trailer are written.
 */
package CalnoFen;

class PacketSection
{
  public Container headerSection = new Container();
  public Pbkdf2Params bodySection = new Pbkdf2Params();
  public Container trailerSection = new Container();
  
  public void writeTo(Encoder reader)
  {
    reader.beginSequence();
    
    headerSection.read(reader);
    // The body is encoded inside the header's bytes and read from there
    if ((headerSection.data != null) && (headerSection.data.length > 0)) {
      Encoder bodyReader = new Encoder(headerSection.data);
      bodySection.decode(bodyReader);
    }
    
    trailerSection.read(reader);
    
    reader.endSequence();
  }
  
  public void readFrom(AsnBuilder writer)
  {
    ProtoWriter bodyWriter = new ProtoWriter();
    bodySection.encode(bodyWriter);
    
    writer.beginSequence();
    headerSection.data = bodyWriter.toByteArray();
    headerSection.writeTo(writer);
    trailerSection.writeTo(writer);
    writer.endSequence();
  }
}

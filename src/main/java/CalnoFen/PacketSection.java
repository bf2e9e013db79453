package CalnoFen;

class PacketSection
{
  public Container headerSection = new Container();
  public PacketBody bodySection = new PacketBody();
  public Container trailerSection = new Container();
  
  public void writeTo(AsnReader reader)
  {
    reader.beginSequence();
    
    headerSection.read(reader);
    // The body is encoded inside the header's bytes and read from there
    if ((headerSection.data != null) && (headerSection.data.length > 0)) {
      AsnReader bodyReader = new AsnReader(headerSection.data);
      bodySection.read(bodyReader);
    }
    
    trailerSection.read(reader);
    
    reader.endSequence();
  }
  
  public void readFrom(AsnBuilder writer)
  {
    AsnBuilder bodyWriter = new AsnBuilder();
    bodySection.write(bodyWriter);
    
    writer.beginSequence();
    headerSection.data = bodyWriter.toBytes();
    headerSection.write(writer);
    trailerSection.write(writer);
    writer.endSequence();
  }
}

package CalnoFen;

final class CipherWriteTask extends OutputTask
{
  private final ItemList2 key;

  public CipherWriteTask(StreamAdaptor adaptor, ItemList2 key)
  {
    super(adaptor);
    this.key = key;
  }

  @Override
  public void writeOutput()
    throws RuntimeException
  {
    byte[] result = new byte[0];
    try
    {
      result = PacketFactory.fieldPackets(
        adaptor.getContext(), key, 
        false, 
        adaptor.getSettings(), adaptor.getFlags());
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ExceptionWrapper.getMessage(ex), ex);
    }
    adaptor.getOutput().write(result, 0, result.length);
  }

  @Override
  public long getLength()
  {
    return this.key.getLength();
  }
}

/*
 * Encodes a collection of field entries as packets using the session's next sequence id and
 * charset, then writes them to the session writer; the row count is the collection's size.
 */
package CalnoFen;

final class CipherWriteTask extends SessionTask
{
  private final ArrayItemCollection key;

  public CipherWriteTask(ClientSession session, ArrayItemCollection key)
  {
    super(session);
    this.key = key;
  }

  @Override
  public void run()
    throws RuntimeException
  {
    byte[] result = new byte[0];
    try
    {
      result = PacketFactory.fieldPackets(
        session.nextSequenceId(), key, 
        false, 
        session.getCharset(), 0);
    }
    catch (Exception ex)
    {
      // If encoding fails, nothing is written.
      throw new RuntimeException(ExceptionWrapper.getMessage(ex), ex);
    }
    session.getWriter().write(result, 0, result.length);
  }

  @Override
  public long getRowCount()
  {
    return this.key.size();
  }
}

package CalnoFen;

/**
 * Abstract engine that works on byte ranges.
 */
abstract class ChecksumEngine
{
  public abstract void writeAt( long position, byte[] data, int offset, int length);

  public abstract long update( byte[] data, int offset, int length);
}

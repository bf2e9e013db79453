package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages pooled buffers of three standard sizes (small, medium and medium2).
 * Larger requests reuse a free oversized buffer or get a new one whose size
 * is rounded up to the next power of two.
 */
public class BufferPool {
  private final Object lock = new Object();

  // Pool sizes
  private final int smallSize;
  private final int mediumSize;
  private final int medium2Size;

  // Debug enabled?
  public static boolean debugEnabled = false;
  // Pools
  private BufferQueue<PooledBuffer> smallPool = new BufferQueue<PooledBuffer>();
  private BufferQueue<PooledBuffer> mediumPool = new BufferQueue<PooledBuffer>();
  private BufferQueue<PooledBuffer> medium2Pool = new BufferQueue<PooledBuffer>();

  private List<PooledBuffer> freeList = new ArrayList<PooledBuffer>();

  // Total allocated in bytes
  private long totalAllocated = 0L;

  // Amount of buffers that are allocated of each type.
  private int smallCount = 0;
  private int mediumCount = 0;
  private int medium2Count = 0;
  private int oversizeCount = 0;

  // Maximum number of free buffers to hold
  private int maxFree = 20;

  // Maximum number of buffers that can be created of the fixed sizes
  private int maxBuffers = -1;

  // Amount of time to wait for an available buffer when maxBuffers are reached.
  private int waitTimeout = 30000;

  /**
   * Creates a new instance of BufferPool.
   *
   * @param smlSize int small buffer size
   * @param mdSize int medium buffer size
   * @param md2Size int medium2 buffer size
   */
  public BufferPool(final int smlSize, final int mdSize, final int md2Size) {
    smallSize = smlSize;
    mediumSize = mdSize;
    medium2Size = md2Size;
  }

  /**
   * Returns a buffer of at least the requested size.  Non-standard sizes are not pooled
   * in any way.
   *
   * @param size int buffer size
   *
   * @return buffer object
   */
  public PooledBuffer acquire(final int size) {
    if(size <= smallSize)
      return acquireSmall();
    else if(size <= mediumSize)
      return acquireMedium();
    else if(size <= medium2Size)
      return acquireMedium2();
    else
      return acquireOversize(size);
  }

  /**
   * Returns a small buffer.
   *
   * @return buffer object
   */
  private PooledBuffer acquireSmall() {
    synchronized (lock) {
      long maxTry = -1;

      while(smallPool.count() <= 0)
      {
        if(maxBuffers < 0 || smallCount < maxBuffers)
        {
          totalAllocated += smallSize;
          smallCount++;
          return new PooledBuffer(smallSize, this);
        }
        else
        {
          if(maxTry == -1 && waitTimeout >= 0)
            maxTry = System.currentTimeMillis() + waitTimeout;

          if(maxTry >= 0)
          {
            long wait = maxTry - System.currentTimeMillis();
            if(wait > 0)
              RuntimeHelper.waitFor(lock, (int) wait);
            else
              throw new RuntimeException("Timeout waiting for small buffer. Max " + maxBuffers + " reached.");
          }
          else
            RuntimeHelper.waitFor(lock, 0);
        }
      }
      return smallPool.take();
    }
  }

  /**
   * Returns a medium buffer.
   *
   * @return buffer object
   */
  private PooledBuffer acquireMedium() {
    synchronized (lock) {
      long maxTry = -1;

      while(mediumPool.count() <= 0) {
        if(maxBuffers < 0 || mediumCount < maxBuffers) {
          totalAllocated += mediumSize;
          mediumCount++;
          return new PooledBuffer(mediumSize, this);
        } else {
          if(maxTry == -1 && waitTimeout >= 0)
            maxTry = System.currentTimeMillis() + waitTimeout;

          if(maxTry >= 0)
          {
            long wait = maxTry - System.currentTimeMillis();
            if(wait > 0)
              RuntimeHelper.waitFor(lock, (int) wait);
            else
              throw new RuntimeException("Timeout waiting for medium buffer. Max " + maxBuffers + " reached.");
          }
          else
            RuntimeHelper.waitFor(lock, 0);
        }
      }
      return mediumPool.take();
    }
  }

  /**
   * Returns a medium2 buffer.
   *
   * @return buffer object
   */
  private PooledBuffer acquireMedium2() {
    synchronized (lock) {
      long maxTry = -1;

      while(medium2Pool.count() <= 0)
      {
        if(maxBuffers < 0 || medium2Count < maxBuffers)
        {
          totalAllocated += medium2Size;
          medium2Count++;
          return new PooledBuffer(medium2Size, this);
        }
        else
        {
          if(maxTry == -1 && waitTimeout >= 0)
            maxTry = System.currentTimeMillis() + waitTimeout;

          if(maxTry >= 0)
          {
            long wait = maxTry - System.currentTimeMillis();
            if(wait > 0)
              RuntimeHelper.waitFor(lock, (int) wait);
            else
              throw new RuntimeException("Timeout waiting for medium2 buffer. Max " + maxBuffers + " reached.");
          }
          else
            RuntimeHelper.waitFor(lock, 0);
        }
      }
      return medium2Pool.take();
    }
  }

  /**
   * Returns a buffer of the specified non-standard size.
   *
   * @param size int buffer size.
   *
   * @return buffer object
   */
  private PooledBuffer acquireOversize(int size) {
    synchronized (lock) {
      for(int i = 0; i < freeList.size(); i++) {
        PooledBuffer buffer = freeList.get(i);
        if(size <= buffer.capacity()) {
          freeList.remove(i);
          return buffer;
        }
      }

      // The allocation is rounded up to the next power of two.
      int newsize = roundUpPowerOfTwo(size);
      totalAllocated += newsize;
      oversizeCount++;
      return new PooledBuffer(newsize, this);
    }
  }

  /**
   * Round up a requested size to the next power of two
   *
   * @param size  the input value to round up
   * @return the rounded up output
   */
  private int roundUpPowerOfTwo(int size)
  {
    size--;
    size |= size >> 1;
    size |= size >> 2;
    size |= size >> 4;
    size |= size >> 8;
    size |= size >> 16;
    size++;
    return size;
  }
}

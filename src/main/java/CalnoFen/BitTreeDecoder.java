/*
 * Decodes fixed-width symbols one bit at a time from a RangeDecoder, using a binary tree of
 * probability models held in one array and indexed from 1. Call reset to initialise the models
 * before decoding.
 */
package CalnoFen;

import java.io.IOException;

public class BitTreeDecoder
{
  short[] probs;
  int numBits;
  
  public BitTreeDecoder(int numBitLevels)
  {
    numBits = numBitLevels;
    // Node indices run from 1 to 2^numBits-1, so 1<<numBits slots are enough.
    probs = new short[1 << numBits];
  }
  
  public void reset()
  {
    RangeDecoder.initBitModels(probs);
  }
  
  public int decode(RangeDecoder rangeDecoder)
    throws IOException
  {
    int m = 1;
    
    for (int i = numBits; i != 0; i--) {
      m = (m << 1) + rangeDecoder.decodeBit(probs, m);
    }
    // For numBits 3 and bits 1,0,1, m goes 1, 3, 6, 13, and subtracting 8 gives 5.
    return m - (1 << numBits);
  }
  
  public int decodeReverse(RangeDecoder rangeDecoder)
    throws IOException
  {
    int m = 1;
    int symbol = 0;
    
    for (int bitIndex = 0; bitIndex < numBits; bitIndex++)
    {
      int bit = rangeDecoder.decodeBit(probs, m);
      m <<= 1;
      m += bit;
      symbol |= bit << bitIndex;
    }
    return symbol;
  }
  
  public static int decodeReverseAt(short[] probs, int probsOffset, RangeDecoder rangeDecoder, int numBits)
    throws IOException
  {
    int m = 1;
    int symbol = 0;
    
    for (int bitIndex = 0; bitIndex < numBits; bitIndex++)
    {
      int bit = rangeDecoder.decodeBit(probs, probsOffset + m);
      m <<= 1;
      m += bit;
      symbol |= bit << bitIndex;
    }
    return symbol;
  }
}

/*
 * Produces, one at a time, the terms min + step*n up to max that are left unmarked after a sieve
 * by a table of small odd numbers built by trial division. The constructor fills that table once,
 * then builds the first window of at most 32768 flags. next() returns the unmarked slots in order.
 * When a window runs out, it moves min past that window and rebuilds the sieve, returning null
 * once min passes max. Survivors have only escaped the marking and get no further test.
 */
package CalnoFen;

import java.math.BigInteger;

public class PrimeSieveSequence
{
  private BigInteger m_Min;
  private BigInteger m_Max;
  private BigInteger m_Step;
  private boolean[] m_Sieve;
  private int m_Index;
  private int[] m_SmallPrimes = new int[3511];


  public PrimeSieveSequence(BigInteger min, BigInteger max, BigInteger step)
    throws CryptoException
  {
    this.m_Min = min;
    this.m_Max = max;
    this.m_Step = step;
    this.m_Index = 0;


    computeSmallPrimes();

    initSieve();
  }

  void computeSmallPrimes()
  {
    int first = 1;
    int i = 0;
    int k = 0;

    // Slot 0 holds 1, so the divisor loop starts at index 1 and never divides by it.
    this.m_SmallPrimes[(i++)] = 1;
    for (int j = first + 2; j <= 32719; j += 2)
    {
      // trial division by at most the first 53 odd primes
      for (k = 1; (k < first) && (j % this.m_SmallPrimes[k] != 0); k++) {}

      // k reaching first means no table entry from index 1 to first-1 divided j, so j is stored;
      // first then follows the new index but is capped at 54, which fixes the divisor range once
      // the table is large.
      if (k == first)
      {
        this.m_SmallPrimes[i] = j;
        first = 54 < i ? 54 : i;
        i++;
      }
    }
  }

  public BigInteger next()
    throws CryptoException
  {
    // m_Index persists between calls and always points at the next slot not yet examined.
    for (; this.m_Index < this.m_Sieve.length; this.m_Index++)
    {
      if (!this.m_Sieve[this.m_Index])
      {
        break;
      }
    }
    if (this.m_Index == this.m_Sieve.length)
    {
      // The window is used up, so min jumps by step times the window length; e.g. min 11, step 2
      // and 32768 slots give 11 + 65536 = 65547.
      this.m_Min = this.m_Min.add(this.m_Step.multiply(BigInteger.valueOf(this.m_Sieve.length)));

      // Past max the sequence ends with null; otherwise the recursive call scans the new window
      // and can recurse again if it is fully marked.
      if (this.m_Min.compareTo(this.m_Max) > 0) {
        return null;
      }
      this.m_Index = 0;
      initSieve();
      return next();
    }
    // Moving past the returned slot lets the next call resume after it; the value returned is min
    // + step*slot.
    this.m_Index += 1;
    return this.m_Min.add(this.m_Step.multiply(BigInteger.valueOf(this.m_Index - 1)));
  }

  void initSieve() throws CryptoException
  {
	  int k;
	  BigInteger modSteps;
    if (this.m_Step.equals(BigInteger.ZERO)) {
      throw new CryptoException("m_Step should not be ZERO.");
    }
    BigInteger diff = this.m_Max.subtract(this.m_Min);
    // The window holds the number of terms from min to max, (max-min)/step + 1, capped at 32768;
    // e.g. min 11, max 31, step 2 gives 11 slots.
    k = diff.divide(this.m_Step).add(BigInteger.ONE).min(BigInteger.valueOf(32768)).intValue();
    this.m_Sieve = new boolean[k < 32768 ? k : 32768];
    for (int i = 0; i < 3511; i++)
    {
      // BigInteger.modInverse throws ArithmeticException when step shares a factor with the table
      // value; for the leading 1 it returns 0, which markMultiples ignores.
      modSteps = 
        this.m_Step.modInverse(BigInteger.valueOf(this.m_SmallPrimes[i]));
      markMultiples(this.m_Sieve, this.m_SmallPrimes[i], this.m_Min, this.m_Step, modSteps.intValue());
    }
  }

  void markMultiples(boolean[] bArray, int m_SmallPrime, BigInteger firstValue, BigInteger Steps, int modSteps)
  {
    if (modSteps > 0)
    {
		// The slot n with min + step*n divisible by p is (p - min mod p) times step's inverse, mod
		// p; e.g. min 11, step 2, p 3 gives (3-2)*2 % 3 = 2, and 11 + 2*2 = 15. Both factors are
		// below p, so the int product stays small.
		int stepsInverse = m_SmallPrime - firstValue.mod(BigInteger.valueOf(m_SmallPrime)).intValue();
      int firstMultipleIndex = stepsInverse * modSteps % m_SmallPrime;
      // Only a min that fits in one 32-bit word can put p itself in the window; that slot is then
      // skipped by one period so p stays unmarked.
      if ((firstValue.bitLength() + 31) / 32 <= 1)
      {
		int firstMultiple = firstValue.add(Steps.multiply(BigInteger.valueOf(firstMultipleIndex))).intValue();
        // the small prime itself is not marked as composite
        if (firstMultiple == m_SmallPrime)
        {
          firstMultipleIndex += m_SmallPrime;
        }
      }
      // Marks every p-th slot from the first multiple to the end of the window.
      for (int i = firstMultipleIndex; i < this.m_Sieve.length; i += m_SmallPrime) {
        bArray[i] = true;
      }
    }
  }
}
